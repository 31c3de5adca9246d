package app.calendar.sync;

/**
 * Reads back the two prefs that SettingsOrderWriter writes.
 */
public final class SettingsReader extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;

   public SettingsReader(CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((SettingsReader)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new SettingsReader(this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      CalendarViewModel viewModel = this.viewModel;
      String sealedSettings = viewModel.secureStore.getPref("settings.sealed");
      String order = viewModel.secureStore.getPref("settings.order");
      // Sealed text comes first and order second; callers must unpack them in that order.
      return new N3.e_2(sealedSettings, order);
   }
}
