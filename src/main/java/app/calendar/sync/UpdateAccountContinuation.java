/*
 * invokeSuspend stores the resumed value in result and sets label's sign bit before calling signIn
 * on this$0. The flag lets signIn continue from the fields saved here.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps otherViewModel, name and email while signIn is suspended; it is re-entered
 * with null arguments.
 */
public final class UpdateAccountContinuation extends ContinuationImpl {
    public CalendarViewModel otherViewModel;
    public String name;
    public String email;
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public UpdateAccountContinuation(CalendarViewModel calendarViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.signIn(null, null, this);
    }
}
