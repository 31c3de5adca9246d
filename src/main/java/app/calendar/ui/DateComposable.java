/*
 * Replays one of three composable calls that each take a value and two booleans. The first
 * constructor stores a LocalDate with a caller-chosen case index. Index 0 draws a day cell and
 * index 1 draws a day number label. The second constructor fixes the index at 2, which lands in
 * the default branch and stores a Function0 that the sign-in button receives. On each invoke the
 * stored flags get their low bit set before updateChangedFlags.
 */
package app.calendar.ui;

import java.time.LocalDate;

import app.calendar.AgendaMonthScreen;
import app.recovery.AppSignInHelper;
import forms.FormComposables;
import functions.Function0;
import functions.SuspendFunction2;
import lang.Unit;
import runtime.Composer;
import runtime.Updater;

public final class DateComposable implements SuspendFunction2 {
    public final int caseIndex;
    /**
     * Holds a LocalDate for cases 0 and 1, and a Function0 for the default case. The two
     * constructors decide which.
     */
    public final Object value;
    public final boolean isFirst;
    public final boolean isSecond;
    public final int changedFlags;

    /**
     * The fourth parameter is the flags and the fifth the case index. For example, (date, true,
     * false, 0, 1) later calls DayNumberLabel with flags 0 | 1 = 1.
     */
    public DateComposable(LocalDate localDate, boolean z, boolean z2, int i, int i2) {
        this.caseIndex = i2;
        this.value = localDate;
        this.isFirst = z;
        this.isSecond = z2;
        this.changedFlags = i;
    }

    /**
     * Always selects case 2. Because only 0 and 1 have their own branches, this instance runs the
     * default branch.
     */
    public DateComposable(boolean z, boolean z2, Function0 function0, int i) {
        this.caseIndex = 2;
        this.isFirst = z;
        this.isSecond = z2;
        this.value = function0;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        int i2 = this.changedFlags;
        // Requires an Integer even though the value is not forwarded. A different Number type
        // throws ClassCastException.
        int i3 = ((Integer) obj2).intValue();
        int i4 = i2 | 1;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                boolean z = this.isFirst;
                boolean z2 = this.isSecond;
                FormComposables.DayCell((LocalDate) this.value, z, z2, (Composer) obj, Updater.updateChangedFlags(i4));
                return unit;
            case 1:
                boolean z3 = this.isFirst;
                boolean z4 = this.isSecond;
                AgendaMonthScreen.DayNumberLabel((LocalDate) this.value, z3, z4, (Composer) obj, Updater.updateChangedFlags(i4));
                return unit;
            default:
                boolean z5 = this.isFirst;
                boolean z6 = this.isSecond;
                AppSignInHelper.signInWithMailButton(z5, z6, (Function0) this.value, (Composer) obj, Updater.updateChangedFlags(i4));
                return unit;
        }
    }
}
