package app.calendar.sync;

import java.util.ArrayList;

/**
 * Writes the two prefs that SettingsReader reads back.
 */
public final class SettingsOrderWriter extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;
   public final String $sealedSettings;
   public final ArrayList $order;

   public SettingsOrderWriter(CalendarViewModel viewModel, String sealedSettings, ArrayList order, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.$sealedSettings = sealedSettings;
      this.$order = order;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      SettingsOrderWriter writer = (SettingsOrderWriter)this.l((S3.d_2)completion, scope);
      N3.k_2 unit = N3.k_2.a;
      writer.p(unit);
      return unit;
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new SettingsOrderWriter(this.viewModel, this.$sealedSettings, this.$order, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      CalendarViewModel viewModel = this.viewModel;
      // The sealed text is written before the order; if this setPref throws, the order pref keeps
      // its old value.
      viewModel.secureStore.setPref("settings.sealed", this.$sealedSettings);
      // The order list is stored as a single string under "settings.order".
      String order = O3.p_2.l0(this.$order, " ", null, null, null, 62);
      viewModel.secureStore.setPref("settings.order", order);
      return N3.k_2.a;
   }
}
