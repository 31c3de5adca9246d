/*
 * Holds the suspended state of authenticate on the CalendarViewModel in this$0, keeping name,
 * email and keys across suspension. invokeSuspend stores the resumed value in result, sets label's
 * sign bit and re-enters authenticate with null arguments, so the saved fields carry the state.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AccountContinuation extends ContinuationImpl {
    public String name;
    public String email;
    public AccountKeys keys;
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public AccountContinuation(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.authenticate(null, null, this);
    }
}
