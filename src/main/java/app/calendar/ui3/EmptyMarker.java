/*
 * Empty final class that declares no fields or methods of its own.
 */
package app.calendar.ui3;

public final class EmptyMarker {
}
