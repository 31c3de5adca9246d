package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.EventWriter;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.data.Ics;

/**
 * Seals the reply's event for the given calendar with the account's sent key, the same key
 * SealedSettingsDecoder opens settings with.
 */
public final class EventWriterJob extends U3.i_2 implements c4.e_2 {
   public final Ics.Answer $reply;
   public final OpenedCalendar $calendar;
   public final AccountKeys $keys;

   public EventWriterJob(Ics.Answer reply, OpenedCalendar calendar, AccountKeys keys, S3.d_2 completion) {
      super(2, completion);
      this.$reply = reply;
      this.$calendar = calendar;
      this.$keys = keys;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((EventWriterJob)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new EventWriterJob(this.$reply, this.$calendar, this.$keys, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      EventWriter writer = EventWriter.INSTANCE;
      E3.r_2 event = this.$reply.getEvent();
      byte[] key = this.$keys.getSentKey();
      // The sealed result is returned unchanged.
      return EventWriter.sealEvent(event, this.$calendar, key);
   }
}
