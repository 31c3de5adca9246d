/*
 * Handles a Boolean callback by code. Code 0 forwards the value to setSaving. Any other code
 * ignores the value, turns the all-day flag off and records that notifications were asked about.
 */
package app.calendar.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanActionHandler implements Function1 {
    public final int code;
    public final CalendarViewModel viewModel;

    public BooleanActionHandler(final CalendarViewModel viewModel, final int code) {
        this.code = code;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o) {
        final int code = this.code;
        // The cast runs before the switch, so a non-Boolean argument throws ClassCastException
        // under every code. Null fails only under code 0, where it is unboxed.
        final Boolean b = (Boolean)o;
        switch (code) {
            case 0:
                final boolean booleanValue = b;
                this.viewModel.setSaving(booleanValue);
                return Unit.INSTANCE;
            default:
                this.viewModel.setShowAllDay(false);
                this.viewModel.settings.markNotificationsAsked();
                return Unit.INSTANCE;
        }
    }
}
