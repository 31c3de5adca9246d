/*
 * Holds the suspended state for CalendarActions.commitEvent, keeping the view model, an event
 * draft and an item list beside the resume result and label.
 */
package app.calendar.sync;

import java.util.ArrayList;

import me.galvoza.calendar.core.EventDraft;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncEventsState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public EventDraft draft;
   public ArrayList items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters commitEvent with this object, three null arguments
      // and a false flag.
      this.label |= Integer.MIN_VALUE;
      return CalendarActions.commitEvent(null, null, null, false, this);
   }

   public SyncEventsState(Continuation completion) {
      super(completion);
   }
}
