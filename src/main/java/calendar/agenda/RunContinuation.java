package calendar.agenda;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for DateScrollState.settle; result receives the value it resumes with.
 */
public final class RunContinuation extends ContinuationImpl {
    public final DateScrollState source;
    public Object result;
    public int labelBits;

    public RunContinuation(DateScrollState source, ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumption so settle reuses this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return this.source.settle(null, 0.0f, this);
    }
}
