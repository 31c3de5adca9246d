/*
 * Holds three untyped values, an action and a callback, and on each call forwards them to one of
 * three composables chosen by variant, casting each value to the type that composable needs.
 * Variant 0 calls CalendarScreens.AccountDetail, 1 calls EventEditorKt2.showDatePicker, and any
 * other value calls ZonePickerSheets.ZonePicker. Whoever creates the object must store values that
 * match the chosen variant.
 */
package app.calendar.ui3;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;

import app.calendar.ui2.CalendarScreens;
import me.galvoza.calendar.core.AccountRow;
import app.calendar.sync.AccountsViewModel;

public final class ScreenContentInvoker implements c4.e_2 {

    public final int variant;

    /**
     * Typed as Object because its meaning depends on variant: a y.t_2 scope for 0 and 2, and a
     * String for 1.
     */
    public final Object first;

    /**
     * An AccountsViewModel for 0, a LocalDate for 1, and a String for 2.
     */
    public final Object second;

    /**
     * An AccountRow for 0, a DayOfWeek for 1, and an Instant for 2.
     */
    public final Object third;

    public final c4.a_2 action;

    /**
     * Declared as N3.a_2 but cast in each branch: to c4.a_2 for variant 0 and to c4.c_2 otherwise.
     */
    public final N3.a_2 callback;

    public final int changed;

    public ScreenContentInvoker(Object first, Object second, Object third, c4.a_2 action, N3.a_2 callback, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
        this.callback = callback;
        this.changed = changed;
    }

    @Override // c4.e_2
    public final Object j(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags = T.q_2.U(this.changed | 1);
                // A value of the wrong type for this variant fails here with ClassCastException,
                // while a null passes every cast unchanged.
                CalendarScreens.AccountDetail((y.t_2) this.first, (AccountsViewModel) this.second, (AccountRow) this.third, this.action, (c4.a_2) this.callback, composer, iUpdateChangedFlags);
                return N3.k_2.a;
            case 1:
                T.p_2 composer2 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags2 = T.q_2.U(this.changed | 1);
                EventEditorKt2.showDatePicker((String) this.first, (LocalDate) this.second, (DayOfWeek) this.third, this.action, (c4.c_2) this.callback, composer2, iUpdateChangedFlags2);
                return N3.k_2.a;
            default:
                T.p_2 composer3 = (T.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int iUpdateChangedFlags3 = T.q_2.U(this.changed | 1);
                ZonePickerSheets.ZonePicker((y.t_2) this.first, (String) this.second, (Instant) this.third, this.action, (c4.c_2) this.callback, composer3, iUpdateChangedFlags3);
                return N3.k_2.a;
        }
    }
}
