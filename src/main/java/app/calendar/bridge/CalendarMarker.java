package app.calendar.bridge;

import app.calendar.base.Marker;

/**
 * Has no fields or methods; it only tags the class as a Marker.
 */
public final class CalendarMarker implements Marker {
}
