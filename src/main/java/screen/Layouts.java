package screen;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The pieces of an inlined Box, Row and Column that the files kept in the compiler's form take:
 * foundation-layout's measure policies, compose-ui's modifier materializer and its layout node's
 * factory and setters. Kotlin outside the libraries cannot name them (they are published for the
 * libraries' inline functions only); Java can.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Layouts {
    /** The layout node's factory (ComposeUiNode.Constructor). */
    public static final Function0<Object> CONSTRUCTOR = (Function0) ComposeUiNode.Companion.getConstructor();
    public static final Function2<Object, Object, Unit> SET_MEASURE_POLICY = (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2<Object, Object, Unit> SET_COMPOSITION_LOCALS = (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2<Object, Object, Unit> SET_COMPOSITE_KEY_HASH = (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();

    private Layouts() {
    }

    /** Updater.set: [value] goes to the node through [setter] while inserting or when it changed. */
    public static void set(Composer composer, Function2<Object, Object, Unit> setter, Object value) {
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }

    /** The step that stores the node's composite key hash and applies it. */
    public static void applyKeyHash(int hash, Composer composer, int applied, Function2<Object, Object, Unit> setter) {
        composer.updateRememberedValue(hash);
        composer.apply(applied, setter);
    }

    public static MeasurePolicy box(Alignment alignment, boolean propagateMinConstraints, Composer composer) {
        return BoxKt.rememberBoxMeasurePolicy(alignment, propagateMinConstraints, composer, 0);
    }

    public static MeasurePolicy column(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, Composer composer) {
        return ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 0);
    }

    public static MeasurePolicy row(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer) {
        return RowKt.rowMeasurePolicy(arrangement, alignment, composer, 0);
    }

    public static Function3<Object, Composer, Integer, Unit> materializer(Modifier modifier) {
        return (Function3) LayoutKt.modifierMaterializerOf(modifier);
    }
}
