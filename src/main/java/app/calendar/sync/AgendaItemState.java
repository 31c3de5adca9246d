/*
 * Holds the suspended state of CalendarActions.completeTask: the view model, agenda item, event
 * JSON and completed flag kept across a suspension, plus the resume result and label.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AgendaItem;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.google.gson.JsonObject;

public final class AgendaItemState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public AgendaItem item;
   public JsonObject event;
   public boolean completed;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters completeTask with this object and every other
      // argument null or false.
      this.label |= Integer.MIN_VALUE;
      return CalendarActions.completeTask(null, null, false, this);
   }

   public AgendaItemState(Continuation completion) {
      super(completion);
   }
}
