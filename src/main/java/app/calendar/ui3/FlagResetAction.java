/*
 * Click handler that sets one shared MutableState to a fixed value. caseId picks the value: TRUE,
 * FALSE or null. Cases 12, 14 and 15 go through EventEditorKt2.setFlag instead of writing the
 * state directly. Each call returns Unit, and nothing is read back from the state.
 */
package app.calendar.ui3;

import java.util.List;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class FlagResetAction implements Function0 {
    /**
     * Example: 2, 8, 9, 16, 18, 21, 25, 26 and 27 write TRUE; 4, 13, 28 and every id not listed
     * write null; 12 calls setFlag with true; the remaining listed ids write FALSE or call setFlag
     * with false.
     */
    public final int caseId;
    /**
     * Any value may be stored, including null, so readers of this state must allow null as well as
     * both booleans.
     */
    public final MutableState flag;

    public FlagResetAction(int i, MutableState mutableState) {
        this.caseId = i;
        this.flag = mutableState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.flag;
        switch (this.caseId) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 2:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 4:
                // Writes null, not FALSE, so readers can tell a cleared state from one set to
                // false.
                mutableState.setValue(null);
                return unit;
            case 5:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 6:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 7:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 8:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 9:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 10:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 11:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 12:
                // Only these three cases delegate to setFlag; whatever that function does beyond
                // setting the value happens only for ids 12, 14 and 15.
                EventEditorKt2.setFlag(mutableState, true);
                return unit;
            case 13:
                mutableState.setValue(null);
                return unit;
            case 14:
                EventEditorKt2.setFlag(mutableState, false);
                return unit;
            case 15:
                EventEditorKt2.setFlag(mutableState, false);
                return unit;
            case 16:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 17:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 19:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 20:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 21:
                List list = RecurrenceEditor.getRecurrenceFrequencies();
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 22:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 23:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 24:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 25:
                List list2 = SettingsScreenKt.reminderMinutes;
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 26:
                List list3 = SettingsScreenKt.reminderMinutes;
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 27:
                List list4 = SettingsScreenKt.reminderMinutes;
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 28:
                mutableState.setValue(null);
                return unit;
            // Any caseId outside 0 to 28, negative ones included, ends here and clears the state
            // to null.
            default:
                mutableState.setValue(null);
                return unit;
        }
    }
}
