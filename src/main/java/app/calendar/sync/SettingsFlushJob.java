package app.calendar.sync;

/**
 * Clears the account data in secureStore. j drops p's result and returns N3.k_2.a, which p returns
 * anyway.
 */
public final class SettingsFlushJob extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;

   public SettingsFlushJob(CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      SettingsFlushJob job = (SettingsFlushJob)this.l((S3.d_2)completion, scope);
      N3.k_2 unit = N3.k_2.a;
      job.p(unit);
      return unit;
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new SettingsFlushJob(this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      this.viewModel.secureStore.clearAccountData();
      return N3.k_2.a;
   }
}
