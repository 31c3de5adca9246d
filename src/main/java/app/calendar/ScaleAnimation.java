package app.calendar;

public final class ScaleAnimation implements p4.i_2 {
    public final int kind;
    public final t.b_2 animatable;

    public ScaleAnimation(t.b_2 animatable, int i) {
        this.kind = i;
        this.animatable = animatable;
    }

    @Override
    public final Object b(Object item, S3.d_2 continuation) {
        switch (this.kind) {
            case 0:
                // Scales down by 40% of c_3. For example, c_3 = 0.5 gives 0.8, and c_3 = 1 gives
                // 0.6.
                float target = 1.0f - (((c.b_2) item).c_3 * 0.4f);
                Float target2 = new Float(target);
                Object result = this.animatable.e(continuation, target2);
                // The suspension marker is returned as is. Any other result is replaced by
                // N3.k_2.a.
                return result != T3.a_2.COROUTINE_SUSPENDED ? N3.k_2.a : result;
            default:
                // The default kind animates to c_3 unchanged.
                float alpha = ((c.b_2) item).c_3;
                Float alphaObj = new Float(alpha);
                Object result2 = this.animatable.e(continuation, alphaObj);
                return result2 != T3.a_2.COROUTINE_SUSPENDED ? N3.k_2.a : result2;
        }
    }
}
