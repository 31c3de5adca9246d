/*
 * Re-enters one of three composables with arguments captured earlier, so a composable can register
 * this object to redraw itself later. Variant 0 calls ColorPicker, 1 calls showTimeSection, and
 * any other value calls PersonRow. Before each call the stored change mask gets its lowest bit set
 * through Updater.updateChangedFlags. The second argument must be an Integer; a null value fails
 * on the getClass or intValue call.
 */
package app.calendar.ui3;

import java.time.DayOfWeek;
import java.util.List;

import runtime.Composer;
import runtime.Updater;
import functions.Function0;
import functions.Function1;
import functions.SuspendFunction2;
import ui.Modifier;
import me.galvoza.calendar.core.EventDraft;
import base.Function;
import base.Unit;

public final class DialogContentLambda implements SuspendFunction2 {
    public final int variant;
    /**
     * These three untyped slots are cast per variant: two Strings and a List for 0, EventDraft,
     * DayOfWeek and Function0 for 1, and two Strings and a Modifier for the rest.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Function callback;
    public final int flags;
    public final int changed;

    /**
     * General constructor; the caller must pick a variant that matches the types of the stored
     * values, or the casts in invoke fail.
     */
    public DialogContentLambda(String first, String second, Object third, Function callback, int flags, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.flags = flags;
        this.changed = changed;
    }

    /**
     * Always sets variant 1, so the stored values line up with the casts in the time-section
     * branch.
     */
    public DialogContentLambda(EventDraft first, DayOfWeek second, int flags, Function0 third, Function1 callback, int changed) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.flags = flags;
        this.third = third;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags = Updater.updateChangedFlags(this.flags | 1);
                Function1 function1 = (Function1) this.callback;
                int i = this.changed;
                CalendarEditorKt.ColorPicker((String) this.first, (String) this.second, (List) this.third, function1, composer, iUpdateChangedFlags, i);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // In this branch the roles swap: changed is the mask that gets its lowest bit set,
                // and flags goes to showTimeSection as a plain int. The other branches do the
                // reverse.
                int iUpdateChangedFlags2 = Updater.updateChangedFlags(this.changed | 1);
                EventDraft eventDraft = (EventDraft) this.first;
                DayOfWeek dayOfWeek = (DayOfWeek) this.second;
                int i2 = this.flags;
                Function0 function0 = (Function0) this.third;
                Function1 function12 = (Function1) this.callback;
                EventEditorKt2.showTimeSection(eventDraft, dayOfWeek, i2, function0, function12, composer2, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags3 = Updater.updateChangedFlags(this.flags | 1);
                // The callback is cast to SuspendFunction2 here and to Function1 in variant 0, so
                // each constructor call must store the type its variant expects.
                SuspendFunction2 suspendFunction2 = (SuspendFunction2) this.callback;
                int i3 = this.changed;
                AttendeeFieldsKt.PersonRow((String) this.first, (String) this.second, (Modifier) this.third, suspendFunction2, composer3, iUpdateChangedFlags3, i3);
                return Unit.INSTANCE;
        }
    }
}
