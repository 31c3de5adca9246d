package app.calendar;

/**
 * Kind 0 launches CounterDecrement on scope, and any other kind CounterIncrement. Both are built
 * from holder.
 */
public final class CoroutineLauncher implements c4.a_2 {
    public final int kind;
    public final C.G_2 holder;
    public final r4.c_2 scope;

    public CoroutineLauncher(r4.c_2 scope, C.G_2 holder, int i) {
        this.kind = i;
        this.scope = scope;
        this.holder = holder;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                m4.B_2.x(this.scope, null, null, new CounterDecrement(this.holder, null), 3);
                return N3.k_2.a;
            default:
                m4.B_2.x(this.scope, null, null, new CounterIncrement(this.holder, null), 3);
                return N3.k_2.a;
        }
    }
}
