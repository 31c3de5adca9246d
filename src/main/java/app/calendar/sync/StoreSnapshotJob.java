package app.calendar.sync;

/**
 * Same body as StoreReadJob: returns secureStore.getAddress() and writes nothing.
 */
public final class StoreSnapshotJob extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;

   public StoreSnapshotJob(CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      // Fresh copy bound to completion; scope is dropped.
      return ((StoreSnapshotJob)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new StoreSnapshotJob(this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      return this.viewModel.secureStore.getAddress();
   }
}
