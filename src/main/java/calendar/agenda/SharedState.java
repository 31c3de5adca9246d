package calendar.agenda;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

/**
 * theme, the hour height of the time grid in dp, is built once at class load with the value of
 * TimeLabelWidth (44), and initialized starts false.
 */
public abstract class SharedState {
    public static final MutableFloatState theme = PrimitiveSnapshotStateKt.mutableFloatStateOf(44f);
    public static boolean initialized;
}
