/*
 * Holds the suspended state of CalendarSync.syncCalendar. On resume, invokeSuspend stores the
 * value, sets the top bit of flags and calls syncCalendar again with null arguments and this
 * object.
 */
package app.calendar.sync;

import java.io.Serializable;
import java.util.Iterator;

import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncAccountContinuation extends ContinuationImpl {
    /**
     * These fields are written outside this class; nothing here reads them.
     */
    public OpenedCalendar calendar;
    public Object account;
    public int flags;
    public Object events;
    public Object item;
    public CalendarViewModel controller;
    public Object result;
    public Iterator iterator;
    public Serializable key;
    public Object pending;
    public int index;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return CalendarSync.syncCalendar(null, null, null, this);
    }

    public SyncAccountContinuation(Continuation continuation) {
        super(continuation);
    }
}
