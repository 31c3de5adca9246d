package app.calendar;

import app.calendar.ui3.PickerEmpty;

/**
 * Writes a fixed value into one state holder, picked by kind. Most kinds store true or false.
 * Kinds 8, 19, 20 and 25 store null, and kind 22 stores PickerEmpty.INSTANCE, so the holder does
 * not always hold a Boolean.
 */
public final class BooleanStateSetter implements c4.a_2 {
    public final int kind;
    public final T.W_2 state;

    public BooleanStateSetter(int i, T.W_2 mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.state.setValue(true);
                return N3.k_2.a;
            case 1:
                this.state.setValue(false);
                return N3.k_2.a;
            case 2:
                // Kinds 2 and 3 clear the flag through setBooleanState instead of calling setValue
                // directly.
                CalendarComposablesKt.setBooleanState(this.state, false);
                return N3.k_2.a;
            case 3:
                CalendarComposablesKt.setBooleanState(this.state, false);
                return N3.k_2.a;
            case 4:
                this.state.setValue(true);
                return N3.k_2.a;
            case 5:
                this.state.setValue(false);
                return N3.k_2.a;
            case 6:
                T.W_2 mutableState = this.state;
                // The toggle casts the current value to Boolean. A null or PickerEmpty value left
                // by another kind throws here.
                mutableState.setValue(!((Boolean) mutableState.getValue()).booleanValue());
                return N3.k_2.a;
            case 7:
                this.state.setValue(false);
                return N3.k_2.a;
            case 8:
                this.state.setValue(null);
                return N3.k_2.a;
            case 9:
                this.state.setValue(false);
                return N3.k_2.a;
            case 10:
                this.state.setValue(false);
                return N3.k_2.a;
            case 11:
                this.state.setValue(true);
                return N3.k_2.a;
            case 12:
                this.state.setValue(true);
                return N3.k_2.a;
            case 13:
                this.state.setValue(false);
                return N3.k_2.a;
            case 14:
                this.state.setValue(false);
                return N3.k_2.a;
            case 15:
                this.state.setValue(false);
                return N3.k_2.a;
            case 16:
                this.state.setValue(false);
                return N3.k_2.a;
            case 17:
            case 18:
                this.state.setValue(true);
                return N3.k_2.a;
            case 19:
                this.state.setValue(null);
                return N3.k_2.a;
            case 20:
                this.state.setValue(null);
                return N3.k_2.a;
            case 21:
                this.state.setValue(false);
                return N3.k_2.a;
            case 22:
                this.state.setValue(PickerEmpty.INSTANCE);
                return N3.k_2.a;
            case 23:
                this.state.setValue(true);
                return N3.k_2.a;
            case 24:
                T.W_2 mutableState2 = this.state;
                // Kind 24 toggles exactly like kind 6 and has the same Boolean requirement.
                mutableState2.setValue(!((Boolean) mutableState2.getValue()).booleanValue());
                return N3.k_2.a;
            case 25:
                this.state.setValue(null);
                return N3.k_2.a;
            case 26:
                this.state.setValue(false);
                return N3.k_2.a;
            case 27:
                this.state.setValue(true);
                return N3.k_2.a;
            // Kind 28 and every unlisted kind store true.
            case 28:
            default:
                this.state.setValue(true);
                return N3.k_2.a;
        }
    }
}
