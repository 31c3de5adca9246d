/*
 * Holds one fixed write to a shared MutableState, chosen by kind and run each time invoke is
 * called; every branch returns Unit.INSTANCE. The value written depends on kind, so the state's
 * type must match it: kinds 0, 4, 11, 12, 17, 18, 23, 27, 28 and any unlisted kind write true; 1,
 * 5, 7, 9, 10, 13 to 16, 21 and 26 write false; 2 and 3 hand false to
 * CalendarComposablesKt.setBooleanState; 6 and 24 flip the current value; 8, 19, 20 and 25 write
 * null; 22 writes PickerEmpty.INSTANCE.
 */
package app.calendar;

import app.calendar.ui3.PickerEmpty;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanStateSetter implements Function0 {
    /**
     * Selector read only in invoke; many kinds share one effect, so two callers with different
     * kinds can behave exactly the same.
     */
    public final int kind;
    public final MutableState state;

    public BooleanStateSetter(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 2:
                CalendarComposablesKt.setBooleanState(this.state, false);
                return Unit.INSTANCE;
            case 3:
                CalendarComposablesKt.setBooleanState(this.state, false);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 6:
                MutableState mutableState = this.state;
                // The stored value is cast to Boolean and unboxed, so a null state throws
                // NullPointerException and a non-Boolean one throws ClassCastException; true
                // becomes false and false becomes true.
                mutableState.setValue(!((Boolean) mutableState.getValue()).booleanValue());
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 17:
            case 18:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 21:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 22:
                // Unlike the other branches this writes a PickerEmpty object, so the state used
                // with kind 22 holds picker values rather than a Boolean.
                this.state.setValue(PickerEmpty.INSTANCE);
                return Unit.INSTANCE;
            case 23:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 24:
                MutableState mutableState2 = this.state;
                mutableState2.setValue(!((Boolean) mutableState2.getValue()).booleanValue());
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 28:
            // Kind 28 and any kind above 28 or below 0 land here; for example kind 40 writes true.
            default:
                this.state.setValue(true);
                return Unit.INSTANCE;
        }
    }
}
