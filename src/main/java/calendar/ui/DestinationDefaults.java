package calendar.ui;

import app.calendar.sync.AlertsSection;
import app.calendar.sync.CalendarsSection;
import app.calendar.sync.Destination;
import app.calendar.sync.EditCalendar;
import app.calendar.sync.HolidaysSection;
import app.calendar.sync.HomeZoneSection;
import app.calendar.sync.HoursSection;
import app.calendar.sync.Link;
import app.calendar.sync.NewCalendar;
import app.calendar.sync.Order;
import app.calendar.sync.Settings;
import app.calendar.sync.Zones;

/** The shared answers of {@link Destination}'s two flags, which each destination hands on to. */
public final class DestinationDefaults {
    private DestinationDefaults() {
    }

    /** Whether the destination edits settings: the settings sheet and its sections. */
    public static boolean isSelectable(Destination destination) {
        return destination instanceof Settings || isSection(destination);
    }

    /** Whether the destination is reached from inside settings, so closing it goes back there. */
    public static boolean isVisible(Destination destination) {
        return isSection(destination) || destination instanceof NewCalendar || destination instanceof Link
            || destination instanceof EditCalendar;
    }

    private static boolean isSection(Destination destination) {
        return destination instanceof AlertsSection || destination instanceof CalendarsSection
            || destination instanceof HolidaysSection || destination instanceof HomeZoneSection
            || destination instanceof HoursSection || destination instanceof Zones || destination instanceof Order;
    }
}
