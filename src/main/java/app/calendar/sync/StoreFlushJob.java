package app.calendar.sync;

/**
 * Only returns secureStore.getAddress() and writes nothing; it has the same body as StoreReadJob
 * and StoreSnapshotJob.
 */
public final class StoreFlushJob extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;

   public StoreFlushJob(CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((StoreFlushJob)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new StoreFlushJob(this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      return this.viewModel.secureStore.getAddress();
   }
}
