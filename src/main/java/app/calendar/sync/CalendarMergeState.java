/*
 * Holds the suspended state for EventSync.filterMailRecipients: the view model, a map, the account
 * keys, a text, a collection, an iterator with its current element, and the resume result and
 * label.
 */
package app.calendar.sync;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CalendarMergeState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public Map values;
   public AccountKeys keys;
   public String text;
   public Collection collected;
   public Iterator iterator;
   public Object current;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters filterMailRecipients with this object and its five
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return EventSync.filterMailRecipients(null, null, null, null, null, this);
   }

   public CalendarMergeState(Continuation completion) {
      super(completion);
   }
}
