/*
 * Single restart body for eleven different composables across the calendar, recovery and editor
 * screens. The variant selects the callee, and each branch casts the three Object fields to that
 * callee's parameter types. A wrong pairing therefore fails with ClassCastException only when the
 * scope recomposes. Every branch forces the low bit of the stored changed mask and passes it
 * through updateChangedFlags before making the call.
 */
package app.calendar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import me.galvoza.calendar.core.AgendaItem;
import me.galvoza.calendar.core.EventData;
import me.galvoza.calendar.core.EventDraft;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.CalendarScreens;
import app.calendar.ui2.ColorPickerKt;
import app.calendar.ui3.AgendaItemComposables;
import app.calendar.ui3.EventEditorKt;
import app.calendar.ui3.EventEditorKt2;
import app.calendar.ui3.KindPickerModel;
import app.calendar.ui3.RecurrenceEditor;
import app.recovery.RecoveryScreenKt;
import app.ui.common.CalendarWidgets;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    /**
     * General constructor; the caller must store values that fit the casts of the chosen variant.
     * Any variant above 9 falls to the default branch, which expects an EventData.Rule, a
     * DayOfWeek and a Function1.
     */
    public DispatchLambda(Object first, Object second, Object third, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Fixes variant 8. The view model goes into second and the text into first, and case 8 reads
     * them back in that swapped layout, passing the view model first.
     */
    public DispatchLambda(CalendarViewModel viewModel, String text, Function1 callback, int changed) {
        this.variant = 8;
        this.second = viewModel;
        this.first = text;
        this.third = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer fn = (Composer) composerArg;
        Integer num = (Integer) flagsArg;
        switch (this.variant) {
            case 0:
                // The flags argument is only unboxed. A null here throws NullPointerException
                // before anything is drawn.
                num.intValue();
                // Example: changed 6 becomes 7, then updateChangedFlags rewrites it for the
                // restarted call.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // third is cast to Integer, so it may be null but not another number type.
                CalendarWidgets.AskCalendarPrompt((String) this.first, (String) this.second, (Integer) this.third, fn, changedFlags);
                break;
            case 1:
                num.intValue();
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CalendarComposables.AccountDetailSheet((CalendarViewModel) this.first, (Modifier) this.second, (Function0) this.third, fn, changedFlags2);
                break;
            case 2:
                num.intValue();
                int changedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CalendarScreens.DayCell((CalendarViewModel) this.first, (LocalDate) this.second, (Modifier) this.third, fn, changedFlags3);
                break;
            case 3:
                num.intValue();
                int changedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // second is cast to the List interface, so any List implementation fits here.
                RecoveryScreenKt.RecoveryPhraseStep((CalendarViewModel) this.first, (List) this.second, (Function0) this.third, fn, changedFlags4);
                break;
            case 4:
                num.intValue();
                int changedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ColorPickerKt.colorPickerDialog((String) this.first, (Function0) this.second, (Function1) this.third, fn, changedFlags5);
                break;
            case 5:
                num.intValue();
                int changedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AgendaItemComposables.renderLabeledText((String) this.first, (String) this.second, (String) this.third, fn, changedFlags6);
                break;
            case 6:
                num.intValue();
                int changedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Here first holds a ColumnScope and the view model sits in second, the reverse of cases
                // 1 to 3.
                AgendaItemComposables.renderItemDetails((ColumnScope) this.first, (CalendarViewModel) this.second, (AgendaItem) this.third, fn, changedFlags7);
                break;
            case 7:
                num.intValue();
                int changedFlags8 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // second is cast to ArrayList, so a List of another implementation would fail at
                // this point.
                EventEditorKt2.showKindPicker((KindPickerModel) this.first, (ArrayList) this.second, (Function1) this.third, fn, changedFlags8);
                break;
            case 8:
                num.intValue();
                int changedFlags9 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Reads the fields in the layout that the variant 8 constructor writes.
                EventEditorKt.CalendarChooser((CalendarViewModel) this.second, (String) this.first, (Function1) this.third, fn, changedFlags9);
                break;
            case 9:
                num.intValue();
                int changedFlags10 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Case 9 and the default share a DayOfWeek in second and a Function1 in third;
                // only the type of first differs.
                RecurrenceEditor.showRecurrenceEditor((EventDraft) this.first, (DayOfWeek) this.second, (Function1) this.third, fn, changedFlags10);
                break;
            // The default covers every variant not listed above, including negative values.
            default:
                num.intValue();
                int changedFlags11 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                RecurrenceEditor.showWeekdaySelector((EventData.Rule) this.first, (DayOfWeek) this.second, (Function1) this.third, fn, changedFlags11);
                break;
        }
        return Unit.INSTANCE;
    }
}
