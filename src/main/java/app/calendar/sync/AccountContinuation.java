package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;

/**
 * Holds name, email and keys while authenticate is suspended; this$0 fixes which model is resumed.
 */
public final class AccountContinuation extends U3.c_2 {
    public String name;
    public String email;
    public AccountKeys keys;
    public Object result;
    public final CalendarViewModel this$0;
    public int label;

    public AccountContinuation(CalendarViewModel calendarViewModel, U3.c_2 continuation) {
        super(continuation);
        this.this$0 = calendarViewModel;
    }

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.authenticate(null, null, this);
    }
}
