package me.galvoza.calendar.data;

import coroutines.Continuation;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;

@DebugMetadata(c = "me.galvoza.calendar.data.Waiting", f = "Waiting.kt", l = { 74, 76, 77 }, m = "send")
final class Waiting$send$3 extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final Waiting this$0;

    public Waiting$send$3(final Waiting waiting, final Continuation completion) {
        this.this$0 = waiting;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit of label is set; the lower bits are kept.
        this.label |= Integer.MIN_VALUE;
        Waiting waiting = this.this$0;
        int stable = Waiting.$stable;
        // Re-enters sendRequest, not send, passing null for both leading arguments and this object
        // as continuation.
        return waiting.sendRequest(null, null, this);
    }
}
