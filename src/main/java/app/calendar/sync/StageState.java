/*
 * Holds the suspended state for SignupAttestation.attest, keeping the resume result, label and the
 * stage whose method it re-enters.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StageState extends ContinuationImpl {
   public Object result;
   public int label;
   public final SignupAttestation stage;

   public StageState(SignupAttestation stage, ContinuationImpl completion) {
      super(completion);
      this.stage = stage;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then calls attest on the stored stage with a null first argument
      // and this object.
      this.label |= Integer.MIN_VALUE;
      return this.stage.attest(null, this);
   }
}
