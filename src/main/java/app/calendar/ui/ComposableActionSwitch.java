/*
 * Holds four shared composable bodies that differ only by their index. Each body takes a Composer
 * and a changed-flags number. Indices 0, 1 and 3, and any value other than 2, only skip the group
 * when allowed and otherwise draw nothing. Index 2 also draws a small icon button whose label is
 * looked up from the current Context and tinted with the widget theme's secondary color.
 * SingleComposableKeys and TripleComposableKeys wrap these shared instances in keyed
 * ComposableLambda objects, so one object can serve many compositions.
 */
package app.calendar.ui;

import android.content.Context;

import forms.FormComposables;
import functions.SuspendFunction2;
import lang.Unit;
import resources.StringResources;
import runtime.Composer;
import widgetkit.ActionCallback;
import widgetkit.ColorTint;
import widgetkit.CompositionLocals;
import widgetkit.IconResource;

public final class ComposableActionSwitch implements SuspendFunction2 {
    public static final ComposableActionSwitch Index0 = new ComposableActionSwitch(0);
    public static final ComposableActionSwitch Index1 = new ComposableActionSwitch(1);
    public static final ComposableActionSwitch Index2 = new ComposableActionSwitch(2);
    public static final ComposableActionSwitch Index3 = new ComposableActionSwitch(3);
    /**
     * Chooses the branch in invoke. It is fixed at construction, so one instance always runs the
     * same branch.
     */
    public final int index;

    public ComposableActionSwitch(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer and the second any Number. Only its low two bits
        // are tested.
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                // Nothing changed and the composer may skip this group
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                }
                return unit;
            // This is the only branch that emits UI. The same skip test as the other branches
            // guards it.
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    // The Context comes from the composition local, so the label string is
                    // resolved at composition time rather than when the instance is built.
                    FormComposables.SmallButton(new IconResource(2131230874), ((Context) composer3.consume(CompositionLocals.localContext)).getString(2131820976), StringResources.withPadding(20), 0, new ActionCallback(new ColorTint(WidgetTheme.secondaryColor)), composer3, 32768, 8);
                }
                return unit;
            // Covers index 3 and any other out-of-range index. It behaves exactly like cases 0 and
            // 1.
            default:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                }
                return unit;
        }
    }
}
