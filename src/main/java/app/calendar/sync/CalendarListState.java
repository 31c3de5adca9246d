/*
 * Holds the suspended state for SettingsSyncKt.fetchSealedSettings: a saved value, the account
 * keys, a text and an item list, alongside the resume result and label.
 */
package app.calendar.sync;

import java.util.ArrayList;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CalendarListState extends ContinuationImpl {
   public Object savedValue;
   public AccountKeys keys;
   public String text;
   public ArrayList items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks label with its sign bit before re-entering fetchSealedSettings with both other
      // arguments null.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.fetchSealedSettings(null, null, this);
   }

   public CalendarListState(Continuation completion) {
      super(completion);
   }
}
