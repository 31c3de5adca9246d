package app.calendar.sync;

import java.util.List;

import app.recovery.WidgetComposables;
import me.galvoza.calendar.core.CalendarLoader;
import me.galvoza.calendar.core.OpenedCalendar;

/**
 * Task that returns CalendarLoader.decryptEvents over the captured list. Copies made by l share
 * the same list and calendar objects.
 */
public final class LoadCalendarsTask extends U3.i_2 implements c4.e_2 {
    public final List calendars;
    public final OpenedCalendar calendar;

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((LoadCalendarsTask) l((S3.d_2) obj2, (m4.z_2) obj)).p(N3.k_2.a);
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new LoadCalendarsTask(this.calendars, this.calendar, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        // Only dereferences INSTANCE, so a null instance throws before decryptEvents runs.
        CalendarLoader.INSTANCE.getClass();
        List calendars = this.calendars;
        return CalendarLoader.decryptEvents(calendars, calendar);
    }

    public LoadCalendarsTask(List list, OpenedCalendar openedCalendar, S3.d_2 continuation) {
        super(2, continuation);
        this.calendars = list;
        this.calendar = openedCalendar;
    }
}
