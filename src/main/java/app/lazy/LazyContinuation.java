/*
 * Continuation for a suspending run in LazyStateMachine. p stores the resumed result, sets the top
 * bit of labelBits and re-enters owner.run with this same object.
 */
package app.lazy;

public final class LazyContinuation extends U3.c_2 {
    public S3.k_2 delegate;
    public Object result;
    public int labelBits;
    public final LazyStateMachine owner;

    public LazyContinuation(LazyStateMachine owner, U3.c_2 continuation2) {
        super(continuation2);
        this.owner = owner;
    }

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.labelBits = 0x80000000 | this.labelBits;
        return owner.run(this);
    }
}
