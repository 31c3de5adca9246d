package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.GuestMail;
import me.galvoza.calendar.core.MailSealing;
import me.galvoza.calendar.core.PublicKeys;
import me.galvoza.calendar.data.Ics;
import me.galvoza.calendar.data.Session;

/**
 * Seals the reply's guest mail with the send keys, the password and the account keys.
 */
public final class GuestMailSealer extends U3.i_2 implements c4.e_2 {
   public final Ics.Answer $reply;
   public final PublicKeys $sendKeys;
   public final String $password;
   public final AccountKeys $keys;
   public final CalendarViewModel viewModel;

   public GuestMailSealer(Ics.Answer reply, PublicKeys sendKeys, String password, AccountKeys keys, CalendarViewModel viewModel, S3.d_2 completion) {
      super(2, completion);
      this.$reply = reply;
      this.$sendKeys = sendKeys;
      this.$password = password;
      this.$keys = keys;
      this.viewModel = viewModel;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((GuestMailSealer)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new GuestMailSealer(this.$reply, this.$sendKeys, this.$password, this.$keys, this.viewModel, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      MailSealing sealing = MailSealing.INSTANCE;
      GuestMail mail = this.$reply.getMail();
      Session session = this.viewModel.getSession();
      // outsideCopy is true only when a session exists and reports the "outside_copy" capability;
      // with no session it is passed as false.
      boolean outsideCopy;
      if(session != null && session.hasCapability("outside_copy")) {
         outsideCopy = true;
      } else {
         outsideCopy = false;
      }

      String password = this.$password;
      AccountKeys keys = this.$keys;
      // MailSealing.INSTANCE goes in as the first argument of this static call.
      return MailSealing.sealMessage(sealing, mail, this.$sendKeys, password, keys, outsideCopy);
   }
}
