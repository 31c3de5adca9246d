/*
 * Draws the captured ImageVector through Q.k1_2.b in one of two styles picked by kind, taking its
 * colour from ColorTokens.schemeFor: kind 0 uses the scheme's o value with no modifier, any other
 * kind uses its j value with a modifier from c_2.j. Both first test whether the composer may skip.
 */
package app.calendar;

import app.theme.ColorTokens;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SurfaceContent implements Function2 {
    public final int kind;
    public final ImageVector shape;

    public SurfaceContent(ImageVector shape, int i) {
        this.kind = i;
        this.shape = shape;
    }

    @Override
    public final Object invoke(Object screenScopeObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) screenScopeObj;
                // Drawing is skipped through composer.skipToGroupEnd() only when the low two bits of the
                // changed argument equal 2 and composer.getSkipping() holds.
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    long containerColor = ColorTokens.schemeFor(composer).o;
                    // Passes the shape, two nulls, the colour, the composer, 48 and 4 as fixed
                    // values.
                    Q.k1_2.b(this.shape, null, null, containerColor, composer, 48, 4);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) screenScopeObj;
                // Same skip test as kind 0; for example changed 6 gives 6 & 3 = 2 and may skip,
                // while 7 gives 3 and always draws.
                if ((((Number) changedObj).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    long containerColor2 = ColorTokens.schemeFor(composer2).j;
                    // Built from c_2.j applied to Modifier.Companion with 22, again on every run
                    // that draws.
                    Modifier modifier = androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 22);
                    // Here a modifier is supplied, and the fixed values become 432 and 0.
                    Q.k1_2.b(this.shape, null, modifier, containerColor2, composer2, 432, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
