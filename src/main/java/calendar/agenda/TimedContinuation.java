package calendar.agenda;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for DateScrollState.animateTo; time and result survive across its suspension.
 */
public final class TimedContinuation extends ContinuationImpl {
    public final DateScrollState source;
    public long time;
    public Object result;
    public int labelBits;

    public TimedContinuation(DateScrollState source, ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumption so animateTo reuses this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return this.source.animateTo(null, 0L, 0.0f, this);
    }
}
