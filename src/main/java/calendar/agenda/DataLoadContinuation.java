package calendar.agenda;

import app.sync.DataSource;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for DataSource.load; data receives the value the load resumes with.
 */
public final class DataLoadContinuation extends ContinuationImpl {
    public final DataSource loader;
    public Object data;
    public int labelBits;

    public DataLoadContinuation(DataSource loader, Continuation continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        // Sign bit marks a resumption so load reuses this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return this.loader.load(null, this);
    }
}
