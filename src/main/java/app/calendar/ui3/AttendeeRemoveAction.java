/*
 * Removes one attendee when invoked. It builds a new list without that attendee and passes it to
 * the $calendars callback, leaving the captured $attendees list unchanged.
 */
package app.calendar.ui3;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import me.galvoza.calendar.core.EventData;

public final class AttendeeRemoveAction implements Function0 {
    public final Function1 $calendars;
    public final List $attendees;
    public final EventData.Attendee $attendee;

    public AttendeeRemoveAction(Function1 function1, List list, EventData.Attendee attendee) {
        this.$calendars = function1;
        this.$attendees = list;
        this.$attendee = attendee;
    }

    @Override
    public final Object invoke() {
        EventData.Attendee attendee = this.$attendee;
        // CollectionsKt.minus drops only the first equal element. For example, [a, b, a] minus a
        // gives [b, a], and an attendee that is not in the list yields an equal copy.
        List list = CollectionsKt.minus(this.$attendees, attendee);
        this.$calendars.invoke(list);
        return Unit.INSTANCE;
    }
}
