package app.calendar.sync;

public final class StartingStateCheck extends U3.i_2 implements c4.e_2 {
    public Object state;

    public StartingStateCheck(int i, S3.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        return ((StartingStateCheck) l((S3.d_2) obj2, (SettingsPhase) obj)).p(N3.k_2.a);
    }

    /**
     * Each call gets a new instance holding its own phase, so separate checks do not share state.
     */
    @Override
    public final S3.d_2 l(S3.d_2 completion, Object obj) {
        StartingStateCheck startingStateCheck = new StartingStateCheck(2, completion);
        startingStateCheck.state = obj;
        return startingStateCheck;
    }

    /**
     * True for every phase except STARTING; a null state also yields true, since the comparison is
     * by reference.
     */
    @Override
    public final Object p(Object obj) {
        T3.a_2 coroutineSingletons = T3.a_2.COROUTINE_SUSPENDED;
        x4.c0_2.k0(obj);
        return ((SettingsPhase) this.state) != SettingsPhase.STARTING;
    }
}
