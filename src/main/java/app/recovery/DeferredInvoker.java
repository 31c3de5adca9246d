/*
 * Captures the arguments for one of two composable calls and replays them through j. Kind 0
 * forwards to RecoveryScreenKt.PasswordStep and kind 1 to AttendeeFieldsKt.AttendeeInput. In both,
 * a is cast to T.p_2 as the composer, and flags is ORed with 1 and run through T.q_2.U. The two
 * kinds share fields, so label, items, action and onDone hold different things depending on kind.
 */
package app.recovery;

import java.util.List;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.AttendeeFieldsKt;

public final class DeferredInvoker implements c4.e_2 {
    public final int kind;
    public final CalendarViewModel viewModel;
    public final String name;
    public final c4.c_2 action;
    public final Object label;
    public final Object items;
    public final c4.a_2 onDone;
    public final int flags;

    /**
     * Kind 0: stage is kept in label and update in items. j casts them back to String and c4.c_2.
     */
    public DeferredInvoker(CalendarViewModel viewModel, String address, c4.c_2 next, String stage, c4.c_2 update, c4.a_2 restart, int i) {
        kind = 0;
        this.viewModel = viewModel;
        name = address;
        action = next;
        label = stage;
        items = update;
        onDone = restart;
        flags = i;
    }

    /**
     * Kind 1: column is stored in label, the attendees list in items and the change callback in
     * action.
     */
    public DeferredInvoker(y.t_2 column, CalendarViewModel viewModel, String id, List attendees, c4.a_2 add, c4.c_2 change, int i) {
        kind = 1;
        label = column;
        this.viewModel = viewModel;
        name = id;
        items = attendees;
        onDone = add;
        action = change;
        flags = i;
    }

    @Override
    public final Object j(Object a, Object b) {
        // Any kind other than 0 takes the AttendeeInput branch. b must be a non-null Integer; it
        // is unboxed and its value is discarded.
        switch (kind) {
            case 0: {
                T.p_2 composer = (T.p_2) a;
                ((Integer) b).intValue();
                int changed = T.q_2.U(flags | 1);
                RecoveryScreenKt.PasswordStep(viewModel, name, action, (String) label, (c4.c_2) items, onDone, composer, changed);
                return N3.k_2.a;
            }
            default: {
                T.p_2 composer = (T.p_2) a;
                ((Integer) b).intValue();
                int changed = T.q_2.U(flags | 1);
                AttendeeFieldsKt.AttendeeInput((y.t_2) label, viewModel, name, (List) items, onDone, action, composer, changed);
                return N3.k_2.a;
            }
        }
    }
}
