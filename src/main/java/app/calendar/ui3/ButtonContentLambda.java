/*
 * Draws one labeled control for a composable slot, picked by variant, and wires the stored
 * callback to it. Each call gets a Composer and an int mask, and every branch returns Unit. A
 * branch draws nothing and lets the composer skip its group when the low two bits of the mask
 * equal 2 and the composer reports it is skipping. Otherwise the branch looks up its label string
 * through the composer and hands that label and the callback to a shared row or button composable.
 */
package app.calendar.ui3;

import functions.Function0;
import functions.SuspendFunction2;
import runtime.Composer;
import resources.StringResources;
import app.calendar.ComponentsKt;
import app.theme.ColorTokens;
import icons.BiometricPromptHost;
import base.Unit;
import me.galvoza.calendar.R;

public final class ButtonContentLambda implements SuspendFunction2 {
    /**
     * Chooses the branch in invoke. Variant 0 and any value other than 1, 2 or 3 draw the same
     * settings_remove_calendar row, so an unlisted value such as 7 behaves exactly like 0.
     */
    public final int variant;
    /**
     * Click handler passed unchanged to whichever row or button the branch draws; this class never
     * invokes it.
     */
    public final Function0 content;

    public ButtonContentLambda(int i, Function0 function0) {
        this.variant = i;
        this.content = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // The body is skipped only when both tests hold. A mask of 6 (low bits 2) on a
                // skipping composer skips, while a mask of 5 (low bits 1) always draws.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ComponentsKt.LabelWithIcon(StringResources.stringResource(R.string.settings_remove_calendar, composer), this.content, null, false, false, 0L, null, composer, 0, 124);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.isSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Variant 1 is the only branch that draws a LabeledButton rather than
                    // LabelWithIcon. It adds the default biometric-prompt icon and takes its tint
                    // from the accent color of the composer's current color scheme.
                    ComponentsKt.LabeledButton(BiometricPromptHost.defaultIcon(), StringResources.stringResource(R.string.event_editor_at_symbol, composer2), this.content, null, ColorTokens.schemeFor(composer2).accentColor, composer2, 0, 8);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.isSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    ComponentsKt.LabelWithIcon(StringResources.stringResource(R.string.settings_rename_calendar, composer3), this.content, null, false, false, 0L, null, composer3, 0, 124);
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.isSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // Variant 3 differs from the other LabelWithIcon branches in its fifth
                    // argument, true instead of false, and in the two trailing int masks it
                    // passes.
                    ComponentsKt.LabelWithIcon(StringResources.stringResource(R.string.settings_restore_default, composer4), this.content, null, false, true, 0L, null, composer4, 24576, 108);
                }
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.isSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    ComponentsKt.LabelWithIcon(StringResources.stringResource(R.string.settings_remove_calendar, composer5), this.content, null, false, false, 0L, null, composer5, 0, 124);
                }
                return Unit.INSTANCE;
        }
    }
}
