/*
 * Supplies the menu entry for one attendee. The entry has the z2.M.e0() icon, the theme's danger
 * colour and a label built from resource 2131821016 and the attendee's name or email. Its action
 * is an AttendeeRemoveAction that passes the list without this attendee to onChange, and it is
 * rebuilt only when onChange, attendees or attendee is reported changed.
 */
package app.calendar.ui3;

import java.util.List;

import app.calendar.theme.AppTheme;
import app.calendar.widgets.Buttons;
import me.galvoza.calendar.core.EventData;

public final class AttendeeRemoveItem implements c4.e_2 {
    public final EventData.Attendee attendee;
    public final c4.c_2 onChange;
    public final List attendees;

    public AttendeeRemoveItem(c4.c_2 onChange, List attendees, EventData.Attendee attendee) {
        this.attendee = attendee;
        this.onChange = onChange;
        this.attendees = attendees;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        T.p_2 composer = (T.p_2) composerArg;
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            p0.f_2 icon = z2.M.e0();
            EventData.Attendee attendee = this.attendee;
            String name = attendee.getName();
            // Falls back to the address when the attendee has no name
            String label = a.a_2.d0(2131821016, new Object[]{name == null ? attendee.getEmail() : name}, composer);
            composer.W(-1746271574);
            c4.c_2 onChange = this.onChange;
            boolean changedCallback = composer.f(onChange);
            List attendees = this.attendees;
            // The three checks are ORed without short-circuit, so each of composer.f and
            // composer.h runs on every pass. A change in attendee alone is enough to rebuild the
            // action.
            boolean invalid = changedCallback | composer.h(attendees) | composer.h(attendee);
            Object remembered = composer.K();
            if (invalid || remembered == T.l_2.a) {
                remembered = new AttendeeRemoveAction(onChange, attendees, attendee);
                composer.i0(remembered);
            }
            c4.a_2 action = (c4.a_2) remembered;
            composer.r(false);
            Buttons.menuItem(icon, label, action, null, AppTheme.colors(composer).danger, composer, 0, 8);
        }
        return N3.k_2.a;
    }
}
