/*
 * A checked exception that adds no message, cause or fields of its own.
 */
package app.calendar.sync;

public final class SyncAbortException extends Exception {
}
