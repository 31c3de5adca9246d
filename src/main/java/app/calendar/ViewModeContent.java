/*
 * Shows the label of the captured display mode as plain text, using the string resource that the
 * mode names.
 */
package app.calendar;

import app.calendar.sync.DisplayMode;
import app.theme.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ViewModeContent implements Function2 {
    public final DisplayMode viewMode;
    public final boolean enabled;
    public final long timeMillis;

    public ViewModeContent(DisplayMode viewMode, boolean enabled, long timeMillis) {
        this.viewMode = viewMode;
        this.enabled = enabled;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object invoke(Object screenScopeObj, Object changedObj) {
        Composer composer = (Composer) screenScopeObj;
        // Skipped through composer.skipToGroupEnd() when the low two bits equal 2 and composer.getSkipping() holds.
        if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // enabled picks Typography.titleLarge and false picks headlineMedium; timeMillis goes
            // in as PlainText's third argument, followed by null, the composer and the fixed
            // values 0 and 8.
            ComponentsKt.PlainText(StringResources_androidKt.stringResource(this.viewMode.getLabelRes(), composer, 0), this.enabled ? Typography.titleLarge : Typography.headlineMedium, this.timeMillis, null, composer, 0, 8);
        }
        return Unit.INSTANCE;
    }
}
