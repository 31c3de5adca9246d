/*
 * Holds the suspended state for SettingsSyncKt.loadAccountSettings, keeping the view model and
 * account keys beside the resume result and label.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeysLoadState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public AccountKeys keys;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters loadAccountSettings with this object and both other
      // arguments null.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.loadAccountSettings(null, null, this);
   }

   public KeysLoadState(Continuation completion) {
      super(completion);
   }
}
