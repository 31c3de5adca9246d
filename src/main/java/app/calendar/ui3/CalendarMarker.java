/*
 * Empty marker interface that declares no methods for implementors.
 */
package app.calendar.ui3;

public interface CalendarMarker {
}
