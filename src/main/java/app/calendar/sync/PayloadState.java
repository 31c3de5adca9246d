/*
 * Holds the suspended state for SettingsSyncKt.fetchSealedSettingsLocked: a saved value, the
 * account keys and a kotlinx Mutex, plus the resume result and label.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class PayloadState extends ContinuationImpl {
   public Object savedValue;
   public AccountKeys keys;
   public Mutex lock;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters fetchSealedSettingsLocked with this object and both
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.fetchSealedSettingsLocked(null, null, this);
   }

   public PayloadState(Continuation completion) {
      super(completion);
   }
}
