package app.calendar.ui3;

import java.util.ArrayList;
import java.util.List;

import me.galvoza.calendar.core.EventData;

public final class AttendeeRemoveAction implements c4.a_2 {
    public final c4.c_2 $calendars;
    public final List $attendees;
    public final EventData.Attendee $attendee;

    public AttendeeRemoveAction(c4.c_2 function1, List list, EventData.Attendee attendee) {
        this.$calendars = function1;
        this.$attendees = list;
        this.$attendee = attendee;
    }

    @Override
    public final Object a() {
        EventData.Attendee attendee = this.$attendee;
        // The callback receives the list p0 returns for $attendees and this attendee. The return
        // value is the shared result object.
        ArrayList list = O3.p_2.p0(this.$attendees, attendee);
        this.$calendars.k(list);
        return N3.k_2.a;
    }
}
