/*
 * Holds the suspended state for SettingsSyncKt.parseAccountSettings, keeping the view model and an
 * item list beside the resume result and label.
 */
package app.calendar.sync;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EventListState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters parseAccountSettings with this object and four null
      // arguments.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.parseAccountSettings(null, null, null, null, this);
   }

   public EventListState(Continuation completion) {
      super(completion);
   }
}
