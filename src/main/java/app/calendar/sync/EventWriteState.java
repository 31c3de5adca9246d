/*
 * Holds the suspended state for EventSync.uploadEvent: the view model, an opened calendar, two
 * texts and a sealed event from EventWriter, plus the resume result and label.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EventWriteState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public OpenedCalendar calendar;
   public String text;
   public EventWriter.Sealed sealed;
   public String otherText;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then calls uploadEvent again with this object and its five other
      // arguments null.
      this.label |= Integer.MIN_VALUE;
      return EventSync.uploadEvent(null, null, null, null, null, this);
   }

   public EventWriteState(Continuation completion) {
      super(completion);
   }
}
