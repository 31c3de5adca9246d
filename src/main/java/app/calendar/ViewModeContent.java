package app.calendar;

import app.calendar.sync.DisplayMode;
import app.theme.Typography;

public final class ViewModeContent implements c4.e_2 {
    public final DisplayMode viewMode;
    public final boolean enabled;
    public final long timeMillis;

    public ViewModeContent(DisplayMode viewMode, boolean enabled, long timeMillis) {
        this.viewMode = viewMode;
        this.enabled = enabled;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object j(Object screenScopeObj, Object changedObj) {
        T.p_2 composer = (T.p_2) screenScopeObj;
        // Skipped through composer.P() when the low two bits equal 2 and composer.C() holds.
        if ((((Number) changedObj).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            // Shows the mode's titleRes text. enabled picks titleLarge, otherwise headlineMedium,
            // and timeMillis is passed as the third argument.
            ComponentsKt.PlainText(a.a_2.c0(this.viewMode.titleRes, composer), this.enabled ? Typography.titleLarge : Typography.headlineMedium, this.timeMillis, null, composer, 0, 8);
        }
        return N3.k_2.a;
    }
}
