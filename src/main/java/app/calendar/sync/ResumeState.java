/*
 * Suspension frame for EventSync.saveEvent: eleven untyped slots and one boolean hold the
 * function's values across a suspension, along with the resume result and label. On resume it
 * calls saveEvent again with every value argument null or false and this frame as the
 * continuation.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeState extends ContinuationImpl {
    public Object slot0;
    public Object slot1;
    public Object slot2;
    public Object slot3;
    public Object slot4;
    public Object slot5;
    public Object slot6;
    public Object slot7;
    public Object slot8;
    public Object slot9;
    public Object slot10;
    public boolean flag;
    public Object result;
    public int label;

    public ResumeState(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        label |= Integer.MIN_VALUE;
        return EventSync.saveEvent(null, null, null, null, null, null, false, null, null, this);
    }
}
