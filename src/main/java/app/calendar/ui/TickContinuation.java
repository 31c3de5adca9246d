package app.calendar.ui;

import continuations.StateContinuation;
import intrinsics.CoroutineSingletons;

public final class TickContinuation extends StateContinuation {
    public int label;
    public final SyncRepository repository;
    public Object result;

    public TickContinuation(SyncRepository syncRepository, StateContinuation continuation) {
        super(continuation);
        this.repository = syncRepository;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // The top bit of label is set before provideGlance is re-entered with this frame.
        this.label |= Integer.MIN_VALUE;
        this.repository.provideGlance(null, this);
        // Always reports suspension, whatever provideGlance did; no value is passed back from
        // here.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
