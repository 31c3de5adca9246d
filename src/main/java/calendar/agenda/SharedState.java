package calendar.agenda;

import composition.AnimatableState;
import composition.ComposeSupport;

/**
 * theme is built once at class load from TimeLabelWidth, and enabled starts false.
 */
public abstract class SharedState {
    public static final AnimatableState theme = ComposeSupport.animatableOf(AgendaDrawer.TimeLabelWidth);
    public static boolean enabled;
}
