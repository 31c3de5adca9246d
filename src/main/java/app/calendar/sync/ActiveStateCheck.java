package app.calendar.sync;

public final class ActiveStateCheck extends U3.i_2 implements c4.e_2 {
    public Object state;

    public ActiveStateCheck(int i, S3.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((ActiveStateCheck) l((S3.d_2) obj2, (SettingsPhase) obj)).p(N3.k_2.a);
    }

    /**
     * Each call creates a new instance that holds its own phase.
     */
    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        ActiveStateCheck activeStateCheck = new ActiveStateCheck(2, completion);
        activeStateCheck.state = obj;
        return activeStateCheck;
    }

    /**
     * True for every phase except STARTING; a null state also yields true, since the check is by
     * reference.
     */
    @Override
    public final Object p(Object obj) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        x4.c0_2.k0(obj);
        return ((SettingsPhase) this.state) != SettingsPhase.STARTING;
    }
}
