package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.data.CalendarCache;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds held, keys and name while show is suspended; the owning model is fixed at
 * construction in this$0.
 */
public final class SaveAccountContinuation extends ContinuationImpl {
    public CalendarCache.Held held;
    public AccountKeys keys;
    public String name;
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public SaveAccountContinuation(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    /**
     * Re-enters show on this$0 with null arguments once label's sign bit is set.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.show(null, null, this);
    }
}
