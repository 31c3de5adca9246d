/*
 * Draws a day-of-month number as a text label. It shows the date's day as plain digits and picks
 * color, size and weight from the two booleans. When the changed flags show nothing changed and
 * the composer is skipping, it skips the group and draws nothing.
 */
package app.calendar.ui;

import java.time.LocalDate;

import app.calendar.AlertSizeModifier;
import buttons.ButtonComposables;
import colors.ColorPalette;
import functions.SuspendFunction2;
import lang.Unit;
import runtime.Composer;

public final class DayNumberText implements SuspendFunction2 {
    public final LocalDate date;
    public final boolean highlighted;
    public final boolean large;

    public DayNumberText(LocalDate localDate, boolean z, boolean z2) {
        this.date = localDate;
        this.highlighted = z;
        this.large = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Only the day of month is shown, without padding. For example, the 7th gives "7" and
            // the 21st gives "21".
            String string = String.valueOf(this.date.getDayOfMonth());
            ColorPalette surface = WidgetTheme.surfaceColor;
            boolean highlighted = this.highlighted;
            // A highlighted day uses the transparent color; otherwise it uses the on-surface
            // color.
            ColorPalette textColor = highlighted ? WidgetTheme.transparentColor : WidgetTheme.onSurfaceColor;
            // Size 13 when large and 11 otherwise. Weight 700 when highlighted and 500 otherwise.
            // For example, a large highlighted day renders at size 13 and weight 700.
            ButtonComposables.TextLabel(string, null, WidgetTheme.textStyle(textColor, this.large ? AlertSizeModifier.fontSize(13) : AlertSizeModifier.fontSize(11), highlighted ? 700 : 500), 0, composer, 0, 10);
        }
        return Unit.INSTANCE;
    }
}
