package calendar.agenda;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.ui.unit.IntSize;

/**
 * Writes an incoming value into the int state. Kind 0 and unknown kinds expect an IntSize; kinds
 * 1 and 2 expect a boxed Integer.
 */
public final class IntSinkConsumer implements Function1 {
    public final int kind;
    public final MutableIntState target;

    public IntSinkConsumer(MutableIntState intState, int i) {
        this.kind = i;
        this.target = intState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // low 32 bits of the packed value
                int i = (int) (PackedSizes.packedValue((IntSize) obj) & 4294967295L);
                // Values above 2^31 - 1 come out negative, so 4294967295 is stored as -1.
                this.target.setIntValue(i);
                return Unit.INSTANCE;
            case 1:
                int intValue = ((Integer) obj).intValue();
                this.target.setIntValue(intValue);
                return Unit.INSTANCE;
            case 2:
                int intValue2 = ((Integer) obj).intValue();
                this.target.setIntValue(intValue2);
                return Unit.INSTANCE;
            default:
                // Uses the same low-32-bit narrowing as kind 0, and the upper half of packedValue
                // is dropped.
                int i2 = (int) (PackedSizes.packedValue((IntSize) obj) & 4294967295L);
                this.target.setIntValue(i2);
                return Unit.INSTANCE;
        }
    }
}
