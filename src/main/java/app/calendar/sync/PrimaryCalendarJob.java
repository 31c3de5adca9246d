package app.calendar.sync;

/**
 * Returns the cached primary calendar only while the waiting list has items. With an empty list it
 * returns null without reading calendarCache.
 */
public final class PrimaryCalendarJob extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;

   public PrimaryCalendarJob(CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((PrimaryCalendarJob)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new PrimaryCalendarJob(this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      CalendarViewModel viewModel = this.viewModel;
      Object primary;
      if(!viewModel.getWaiting().getItems().isEmpty()) {
         primary = viewModel.calendarCache.getPrimary();
      } else {
         primary = null;
      }

      return primary;
   }
}
