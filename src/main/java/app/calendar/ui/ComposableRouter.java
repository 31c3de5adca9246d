/*
 * Replays one of eighteen two-argument composable calls, selected by a stored case index. The
 * constructor captures two arguments, the changed flags and the index. invoke unboxes the Integer
 * second argument once, before the switch. Each case then casts arg1 and arg2 to its target's
 * parameter types and calls the target with the given Composer. In every case the low bit of the
 * stored flags is forced on before updateChangedFlags. The targets span theming, widgets, sign-in,
 * recovery, agenda, day pages and insights.
 */
package app.calendar.ui;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.calendar.OpenedCalendarViews;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.RecoveryStep;
import app.calendar.sync.ScreenKind;
import app.calendar.ui2.ScreenDialogs;
import app.calendar.ui3.AgendaItemComposables;
import app.calendar.ui3.CalendarScreens;
import app.calendar.ui3.EventEditorKt;
import app.calendar.ui3.InsightsComposablesKt;
import app.recovery.AppSignInHelper;
import app.recovery.SignupForms;
import app.recovery.WidgetComposables;
import app.ui.auth.AuthHelpers;
import app.ui.common.ComposeWidgetsKt;
import calendar.agenda.AgendaRenderer;
import calendar.agenda.DateScrollState;
import calendar.agenda.DayViewKt;
import content.ContentDescriptor;
import forms.FormComposables;
import functions.Function0;
import functions.Function1;
import functions.SuspendFunction2;
import lambdas.ComposableLambda;
import lang.Unit;
import layout.ColumnScope2;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.WeekInsights;
import prompts.PromptState;
import runtime.Composer;
import runtime.Updater;
import themes.ThemeColors;
import widgetkit.ShapeSpec;

/**
 * Serves the same role as ComposableDispatch, but for targets that take two arguments plus
 * Composer and flags.
 */
public final class ComposableRouter implements SuspendFunction2 {
    public final int caseIndex;
    public final Object arg1;
    public final Object arg2;
    public final int changedFlags;

    /**
     * Argument order differs from ComposableDispatch: flags come first, then the case index, then
     * the two arguments. For example, new ComposableRouter(2, 14, insights, day) calls DayDetails
     * and passes 3 to updateChangedFlags.
     */
    public ComposableRouter(int i, int i2, Object obj, Object obj2) {
        this.caseIndex = i2;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        Composer composer = (Composer) obj;
        // Unboxed before the switch, so every case, including the default, needs an Integer here,
        // even though the value is not passed on.
        int iIntValue = ((Integer) obj2).intValue();
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                int i2 = this.changedFlags | 1;
                FormComposables.ThemedContent((ThemeColors) this.arg1, (ComposableLambda) this.arg2, composer, Updater.updateChangedFlags(i2));
                return unit;
            case 1:
                int i3 = this.changedFlags | 1;
                WidgetComposables.EventList((List) this.arg1, (LocalDate) this.arg2, composer, Updater.updateChangedFlags(i3));
                return unit;
            case 2:
                // Same low-bit setting as the cases that compute it first. Here the OR is written
                // inline at the call, and the result is identical.
                int i4 = this.changedFlags;
                ShapeSpec shapeSpec = (ShapeSpec) this.arg2;
                WidgetComposables.Header((String) this.arg1, shapeSpec, composer, Updater.updateChangedFlags(i4 | 1));
                return unit;
            case 3:
                int i5 = this.changedFlags | 1;
                PromptState promptState = (PromptState) this.arg1;
                // The receiver-less targets, such as this one, depend only on the two stored
                // arguments, so replaying an instance reproduces the same call.
                AuthHelpers.showBiometricGate(promptState, (Function0) this.arg2, composer, Updater.updateChangedFlags(i5));
                return unit;
            case 4:
                int i6 = this.changedFlags | 1;
                OpenedCalendarViews.OpenedCalendarPanel((CalendarViewModel) this.arg1, (OpenedCalendar) this.arg2, composer, Updater.updateChangedFlags(i6));
                return unit;
            case 5:
                int i7 = this.changedFlags | 1;
                ScreenKind screenKind = (ScreenKind) this.arg1;
                ScreenDialogs.showDialog(screenKind, (Function0) this.arg2, composer, Updater.updateChangedFlags(i7));
                return unit;
            case 6:
                int i8 = this.changedFlags;
                ComposeWidgetsKt.showOptionalText((ColumnScope2) this.arg1, (String) this.arg2, composer, Updater.updateChangedFlags(i8 | 1));
                return unit;
            case 7:
                int i9 = this.changedFlags | 1;
                AppSignInHelper.showGetAppDialog((Function0) this.arg1, (Function0) this.arg2, composer, Updater.updateChangedFlags(i9));
                return unit;
            case 8:
                int i10 = this.changedFlags | 1;
                RecoveryStep recoveryStep = (RecoveryStep) this.arg2;
                SignupForms.VerificationStep((CalendarViewModel) this.arg1, recoveryStep, composer, Updater.updateChangedFlags(i10));
                return unit;
            case 9:
                int i11 = this.changedFlags | 1;
                CalendarViewModel calendarViewModel = (CalendarViewModel) this.arg1;
                SignupForms.SignupForm(calendarViewModel, (Function1) this.arg2, composer, Updater.updateChangedFlags(i11));
                return unit;
            case 10:
                int i12 = this.changedFlags | 1;
                DateScrollState dateScrollState = (DateScrollState) this.arg2;
                DayViewKt.DayPage((CalendarViewModel) this.arg1, dateScrollState, composer, Updater.updateChangedFlags(i12));
                return unit;
            case 11:
                int i13 = this.changedFlags;
                // The cast requires an actual ArrayList. Case 1, by contrast, accepts any List.
                AgendaRenderer.renderOverflowItems((CalendarViewModel) this.arg1, (ArrayList) this.arg2, composer, Updater.updateChangedFlags(i13 | 1));
                return unit;
            case 12:
                int i14 = this.changedFlags;
                CalendarScreens.FramedContent((ColumnScope2) this.arg1, (ComposableLambda) this.arg2, composer, Updater.updateChangedFlags(i14 | 1));
                return unit;
            case 13:
                int i15 = this.changedFlags;
                AgendaItemComposables.renderIconRow((ContentDescriptor) this.arg1, (ComposableLambda) this.arg2, composer, Updater.updateChangedFlags(i15 | 1));
                return unit;
            case 14:
                int i16 = this.changedFlags;
                InsightsComposablesKt.DayDetails((WeekInsights) this.arg1, (LocalDate) this.arg2, composer, Updater.updateChangedFlags(i16 | 1));
                return unit;
            case 15:
                int i17 = this.changedFlags | 1;
                InsightsComposablesKt.CaptionText((String) this.arg1, (String) this.arg2, composer, Updater.updateChangedFlags(i17));
                return unit;
            case 16:
                int i18 = this.changedFlags;
                InsightsComposablesKt.WeekBarChart((CalendarViewModel) this.arg1, (WeekInsights) this.arg2, composer, Updater.updateChangedFlags(i18 | 1));
                return unit;
            // Handles index 17 and any other value. An unexpected index still reaches
            // clickableLabel and its String and Function0 casts.
            default:
                int i19 = this.changedFlags | 1;
                EventEditorKt.clickableLabel((String) this.arg1, (Function0) this.arg2, composer, Updater.updateChangedFlags(i19));
                return unit;
        }
    }
}
