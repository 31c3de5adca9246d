/*
 * Replays one of twelve four-argument composable calls from stored arguments. Each call targets a
 * different screen or widget function. The constructor captures four arguments, the caller's
 * changed flags and a case index. invoke later casts the four arguments to the parameter types of
 * the chosen target and calls it with the supplied Composer. It forces the low bit of the stored
 * flags on and passes the result through Updater.updateChangedFlags. An instance therefore works
 * as a restartable body that can be invoked again with the same inputs.
 */
package app.calendar.ui;

import android.net.Uri;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Set;

import app.calendar.AgendaMonthScreen;
import app.calendar.EventDateFormatter;
import app.calendar.sync.AccountsViewModel;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.EventScope;
import app.calendar.ui2.AccountScreens;
import app.calendar.ui3.CalendarEditorKt;
import app.calendar.ui3.CalendarScreens;
import app.calendar.ui3.CalendarSettingsKt;
import app.calendar.ui3.EventEditorKt2;
import app.calendar.ui3.SettingsScreenKt;
import app.recovery.RecoveryScreenKt;
import app.ui.common.CalendarWidgets;
import calendar.ui.CalendarComposables;
import content.ContentDescriptor;
import forms.FormComposables;
import functions.Function0;
import functions.Function1;
import functions.SuspendFunction2;
import lambdas.ComposableLambda;
import lang.Unit;
import layout.ColumnScope2;
import lists.ListState;
import me.galvoza.calendar.core.AgendaItem;
import modifiers.Modifier;
import runtime.Composer;
import runtime.Updater;
import scrolling.ScrollState;
import widgetkit.ShapeSpec;

/**
 * Acts as a single callable type for many call sites. The case index decides which target function
 * receives the arguments.
 */
public final class ComposableDispatch implements SuspendFunction2 {
    public final int caseIndex;
    /**
     * Typed only as Object. Each case casts arg1 to arg4 to its own target's types, so the
     * argument order must match the case chosen.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    /**
     * Holds the flags as they were when the call was captured. They are reused unchanged on every
     * invoke.
     */
    public final int changedFlags;

    /**
     * Parameter order differs from field order: i is the changed flags and i2 is the case index.
     * For example, new ComposableDispatch(a, b, c, d, 6, 3) calls WeekPager and passes 6 | 1 = 7
     * to updateChangedFlags.
     */
    public ComposableDispatch(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        this.caseIndex = i2;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
        this.arg4 = obj4;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        // Sets the lowest bit whatever its prior value. For example, stored flags of 4 become 5,
        // and 5 stays 5.
        int i2 = this.changedFlags | 1;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                // Unboxes the second argument as Integer. A non-Integer Number throws
                // ClassCastException here, although ComposableActionSwitch accepts any Number.
                int i3 = ((Integer) obj2).intValue();
                // A wrong argument type for the selected case fails at these casts rather than
                // inside the target function.
                FormComposables.WeekdayPicker((Set) this.arg1, (DayOfWeek) this.arg2, (EventDateFormatter) this.arg3, (ShapeSpec) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 1:
                int i4 = ((Integer) obj2).intValue();
                CalendarWidgets.EventChoiceList((List) this.arg1, (EventScope) this.arg2, (AgendaItem) this.arg3, (Function1) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 2:
                int i5 = ((Integer) obj2).intValue();
                CalendarWidgets.TitledDialog((String) this.arg1, (Function0) this.arg2, (Function0) this.arg3, (ComposableLambda) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 3:
                int i6 = ((Integer) obj2).intValue();
                AgendaMonthScreen.WeekPager((CalendarViewModel) this.arg1, (ListState) this.arg2, (List) this.arg3, (Function1) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 4:
                int i7 = ((Integer) obj2).intValue();
                CalendarComposables.MonthView((YearMonth) this.arg1, (CalendarViewModel) this.arg2, (ScrollState) this.arg3, (Modifier) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 5:
                int i8 = ((Integer) obj2).intValue();
                RecoveryScreenKt.EmailStep((CalendarViewModel) this.arg1, (String) this.arg2, (Function1) this.arg3, (Function0) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 6:
                int i9 = ((Integer) obj2).intValue();
                CalendarSettingsKt.SettingsSection((ColumnScope2) this.arg1, (CalendarViewModel) this.arg2, (String) this.arg3, (ComposableLambda) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 7:
                int i10 = ((Integer) obj2).intValue();
                AccountScreens.AccountsSummary((ColumnScope2) this.arg1, (AccountsViewModel) this.arg2, (Function0) this.arg3, (Function0) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 8:
                int i11 = ((Integer) obj2).intValue();
                CalendarScreens.CalendarSourceDialog((ColumnScope2) this.arg1, (CalendarViewModel) this.arg2, (Uri) this.arg3, (Function0) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 9:
                int i12 = ((Integer) obj2).intValue();
                CalendarEditorKt.ColorSwatch((String) this.arg1, (String) this.arg2, (Modifier) this.arg3, (Function0) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            case 10:
                int i13 = ((Integer) obj2).intValue();
                EventEditorKt2.showTimePicker((String) this.arg1, (LocalTime) this.arg2, (Function0) this.arg3, (Function1) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
            // Handles index 11 and any other value. An out-of-range index still calls
            // TextActionButton and casts arg1 to arg4 for it.
            default:
                int i14 = ((Integer) obj2).intValue();
                SettingsScreenKt.TextActionButton((String) this.arg1, (String) this.arg2, (ContentDescriptor) this.arg3, (Function0) this.arg4, (Composer) obj, Updater.updateChangedFlags(i2));
                return unit;
        }
    }
}
