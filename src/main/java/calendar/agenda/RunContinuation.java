package calendar.agenda;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for DayMetrics.performFling; result receives the value it resumes with.
 */
public final class RunContinuation extends ContinuationImpl {
    public final DayMetrics source;
    public Object result;
    public int labelBits;

    public RunContinuation(DayMetrics source, ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumption so settle reuses this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return this.source.performFling(null, 0.0f, this);
    }
}
