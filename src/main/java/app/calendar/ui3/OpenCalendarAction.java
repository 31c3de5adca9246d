/*
 * Click handler that builds a CalendarOperation for the captured view model and calendar. It wraps
 * the operation in a CalendarActionContinuation with the back callback and the T.W_2 value, and
 * passes that to m4.B_2.x with the captured r4.c_2 scope. $r8$classId only chooses the last
 * CalendarOperation argument: 8 for id 0 and 7 for every other id.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarOperation;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.galvoza.calendar.core.OpenedCalendar;

public final class OpenCalendarAction implements Function0 {
     public final int $r8$classId;

     public final CalendarViewModel $viewModel;

     public final OpenedCalendar $calendar;
     public final r4.c_2 $coroutineScope;

     public final Function0 $onBack;
     public final T.W_2 $repository;

     /**
      * The last argument sets $r8$classId, which is how callers choose between the two operation
      * variants.
      */
     public OpenCalendarAction(CalendarViewModel viewModel, OpenedCalendar calendar, r4.c_2 coroutineScope, Function0 onBack, T.W_2 repository, int classId) {
          super();
          this.$r8$classId = classId;
          this.$viewModel = viewModel;
          this.$calendar = calendar;
          this.$coroutineScope = coroutineScope;
          this.$onBack = onBack;
          this.$repository = repository;
     }

     @Override
     public final Object invoke() {
          switch (this.$r8$classId) {
              case 0: {
                  final CalendarOperation calendarOperation = new CalendarOperation(this.$viewModel, this.$calendar, null, 8);
                  // Both branches pass the two nulls and the flag 3 to m4.B_2.x unchanged; only
                  // the wrapped operation differs.
                  m4.B_2.x(this.$coroutineScope, null, null, new CalendarActionContinuation(calendarOperation, this.$onBack, this.$repository, null), 3);
                  return Unit.INSTANCE;
              }
              default: {
                  final CalendarOperation calendarOperation = new CalendarOperation(this.$viewModel, this.$calendar, null, 7);
                  m4.B_2.x(this.$coroutineScope, null, null, new CalendarActionContinuation(calendarOperation, this.$onBack, this.$repository, null), 3);
                  return Unit.INSTANCE;
              }
          }
     }
}
