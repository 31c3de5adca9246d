/*
 * Two-flag contract: whether an implementor is selectable and whether it is visible.
 */
package app.calendar.sync;

public interface Destination {
    boolean isSelectable();

    boolean isVisible();
}
