package app.calendar.base;

/**
 * The interface app.calendar.bridge.CalendarMarker implements. Written from that one caller, which
 * neither calls nor overrides anything on it, so it declares no members.
 */
public interface Marker {
}
