package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.data.SecureStore;

/**
 * Stores the account keys and the address in the view model's secureStore.
 */
public final class AddressSaver extends U3.i_2 implements c4.e_2 {
   public final CalendarViewModel viewModel;
   public final AccountKeys $keys;
   public final String $address;

   public AddressSaver(CalendarViewModel viewModel, AccountKeys keys, String address, S3.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.$keys = keys;
      this.$address = address;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      AddressSaver saver = (AddressSaver)this.l((S3.d_2)completion, scope);
      N3.k_2 unit = N3.k_2.a;
      // p always returns N3.k_2.a, so dropping its result loses nothing.
      saver.p(unit);
      return unit;
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new AddressSaver(this.viewModel, this.$keys, this.$address, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      CalendarViewModel viewModel = this.viewModel;
      // Keys are stored before the "address" pref; if setKeys throws, the address is not written.
      viewModel.secureStore.setKeys(this.$keys);
      SecureStore store = viewModel.secureStore;
      store.setPref("address", this.$address);
      return N3.k_2.a;
   }
}
