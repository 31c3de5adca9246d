/*
 * Seals the event carried by an Ics.Answer for one calendar with the account's sent key, as a
 * two-argument coroutine body. create binds a copy holding the captured reply, calendar and keys
 * to the given completion, and invoke runs that copy at once and returns whatever sealEvent
 * returns.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.data.Ics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import com.google.gson.JsonObject;

public final class EventWriterJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Ics.Answer $reply;
   public final OpenedCalendar $calendar;
   public final AccountKeys $keys;

   public EventWriterJob(Ics.Answer reply, OpenedCalendar calendar, AccountKeys keys, Continuation completion) {
      super(2, completion);
      this.$reply = reply;
      this.$calendar = calendar;
      this.$keys = keys;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((EventWriterJob)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new EventWriterJob(this.$reply, this.$calendar, this.$keys, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown here, before the event or key is read.
      ResultKt.throwOnFailure(result);
      EventWriter writer = EventWriter.INSTANCE;
      JsonObject event = this.$reply.getEvent();
      // The sent key is read from the keys each time the body runs, not when the instance is
      // built.
      byte[] key = this.$keys.getSentKey();
      return writer.sealEvent(event, this.$calendar, key);
   }
}
