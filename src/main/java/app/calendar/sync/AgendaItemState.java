package app.calendar.sync;

import me.galvoza.calendar.core.AgendaItem;

/**
 * Passed to CalendarActions.completeTask with the other arguments null and false, so this instance
 * carries the data.
 */
public final class AgendaItemState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public AgendaItem item;
   public E3.r_2 event;
   public boolean completed;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return CalendarActions.completeTask(null, null, false, this);
   }

   public AgendaItemState(S3.d_2 completion) {
      super(completion);
   }
}
