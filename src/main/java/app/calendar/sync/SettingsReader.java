/*
 * Reads the settings.sealed and settings.order preferences from the view model's secureStore and
 * returns them as a Pair, as a two-argument coroutine body; these are the same two keys
 * SettingsOrderWriter writes. create binds a copy holding only the view model, and invoke runs it
 * at once.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Pair;

public final class SettingsReader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;

   public SettingsReader(CalendarViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SettingsReader)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SettingsReader(this.viewModel, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      CalendarViewModel viewModel = this.viewModel;
      String sealedSettings = viewModel.secureStore.getPref("settings.sealed");
      String order = viewModel.secureStore.getPref("settings.order");
      // The pair's first element is the sealed text and its second the order text, each being
      // whatever getPref returned for its key.
      return new Pair(sealedSettings, order);
   }
}
