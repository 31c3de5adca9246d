/*
 * Seals a guest mail taken from an Ics.Answer for sending, using the send public keys, a password
 * and the account keys, as a two-argument coroutine body. create rebuilds the instance with all
 * five captured values and the new completion, and invoke runs it at once and returns
 * sealMessage's result. Whether an outside copy is requested depends on the view model's session
 * as it stands when the body runs.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.GuestMail;
import me.galvoza.calendar.core.MailSealing;
import me.galvoza.calendar.core.PublicKeys;
import me.galvoza.calendar.data.Ics;
import me.galvoza.calendar.data.Session;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class GuestMailSealer extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Ics.Answer $reply;
   public final PublicKeys $sendKeys;
   public final String $password;
   public final AccountKeys $keys;
   public final CalendarViewModel viewModel;

   public GuestMailSealer(Ics.Answer reply, PublicKeys sendKeys, String password, AccountKeys keys, CalendarViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.$reply = reply;
      this.$sendKeys = sendKeys;
      this.$password = password;
      this.$keys = keys;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((GuestMailSealer)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new GuestMailSealer(this.$reply, this.$sendKeys, this.$password, this.$keys, this.viewModel, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown here, before the mail or the session is read.
      ResultKt.throwOnFailure(result);
      MailSealing sealing = MailSealing.INSTANCE;
      GuestMail mail = this.$reply.getMail();
      Session session = this.viewModel.getSession();
      boolean outsideCopy;
      // The flag is true only when a session exists and reports the "outside_copy" capability;
      // with no session it is false, and the null check has to come first so hasCapability is
      // never called on null.
      if(session != null && session.hasCapability("outside_copy")) {
         outsideCopy = true;
      } else {
         outsideCopy = false;
      }

      String password = this.$password;
      AccountKeys keys = this.$keys;
      // The password and keys are passed through unchanged, beside the send keys and the flag
      // computed above.
      return sealing.sealMessage(mail, this.$sendKeys, password, keys, outsideCopy);
   }
}
