package app.calendar.sync;

import java.io.IOException;

import me.galvoza.calendar.core.AccountKeys;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Passed with its service to CalendarViewModel.loadOrCached. The keys and the IOException are
 * kept here next to result.
 */
public final class KeysErrorState extends ContinuationImpl {
   public AccountKeys keys;
   public IOException error;
   public Object result;
   public int label;
   public final CalendarViewModel service;

   public KeysErrorState(CalendarViewModel service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.loadOrCached(this);
   }
}
