/*
 * Adapts an integer picked in the UI into an updated recurrence rule and passes it on. invoke
 * copies the stored rule and replaces one field, keeping all other fields, then hands the copy to
 * the stored callback. Variant 0 replaces the interval; any other value replaces the count.
 */
package app.calendar.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import me.galvoza.calendar.core.EventData;

public final class RuleCallback implements Function1 {
    public final int variant;
    public final Function1 callback;
    public final EventData.Rule rule;

    public RuleCallback(Function1 function1, EventData.Rule rule, int i) {
        this.variant = i;
        this.callback = function1;
        this.rule = rule;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // Example: a rule with interval 1 and the argument 3 produces a copy with interval
                // 3 and the same freq, byDay, nthWeekday, count and until.
                EventData.Rule ruleCopy$default = this.rule.copy(this.rule.getFreq(), ((Integer) obj).intValue(), this.rule.getByDay(), this.rule.getNthWeekday(), this.rule.getCount(), this.rule.getUntil());
                this.callback.invoke(ruleCopy$default);
                return Unit.INSTANCE;
            default:
                ((Integer) obj).intValue();
                // The intValue call above throws on null, so this path cannot set the count to
                // null even though it passes an Integer.
                EventData.Rule ruleCopy$default2 = this.rule.copy(this.rule.getFreq(), this.rule.getInterval(), this.rule.getByDay(), this.rule.getNthWeekday(), (Integer) obj, this.rule.getUntil());
                this.callback.invoke(ruleCopy$default2);
                return Unit.INSTANCE;
        }
    }
}
