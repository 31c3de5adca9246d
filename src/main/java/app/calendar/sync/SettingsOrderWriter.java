/*
 * Persists a sealed settings text and a calendar order list as two preferences in the view model's
 * secureStore, as a two-argument coroutine body that returns Unit. create copies the view model,
 * text and list onto the new completion, and invoke runs the copy at once and drops its result.
 */
package app.calendar.sync;

import java.util.ArrayList;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public final class SettingsOrderWriter extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;
   public final String $sealedSettings;
   public final ArrayList $order;

   public SettingsOrderWriter(CalendarViewModel viewModel, String sealedSettings, ArrayList order, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.$sealedSettings = sealedSettings;
      this.$order = order;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SettingsOrderWriter writer = (SettingsOrderWriter)this.create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      writer.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SettingsOrderWriter(this.viewModel, this.$sealedSettings, this.$order, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown before either preference is written.
      ResultKt.throwOnFailure(result);
      CalendarViewModel viewModel = this.viewModel;
      viewModel.secureStore.setPref("settings.sealed", this.$sealedSettings);
      // The order is joined with single spaces, no prefix or postfix and no limit, so a list of
      // "a", "b" and "c" is stored as "a b c", and an empty list gives an empty string.
      String order = CollectionsKt.joinToString(this.$order, " ", "", "", -1, "...", null);
      // settings.order is written after settings.sealed, as a separate setPref call.
      viewModel.secureStore.setPref("settings.order", order);
      return Unit.INSTANCE;
   }
}
