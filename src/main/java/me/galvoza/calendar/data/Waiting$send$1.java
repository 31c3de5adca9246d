package me.galvoza.calendar.data;

import coroutines.Continuation;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;

@DebugMetadata(c = "me.galvoza.calendar.data.Waiting", f = "Waiting.kt", l = { 91, 55, 63 }, m = "send")
final class Waiting$send$1 extends ContinuationImpl {
    int I$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    int label;
    Object result;
    final Waiting this$0;

    public Waiting$send$1(final Waiting waiting, final Continuation completion) {
        this.this$0 = waiting;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the lower bits, then calls send again with this
        // object as its continuation and a null first argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.send(null, this);
    }
}
