package app.calendar.sync;

/**
 * Calls stage.attest with a null first argument and this instance as the second.
 */
public final class StageState extends U3.c_2 {
   public Object result;
   public int label;
   public final SignupAttestation stage;

   public StageState(SignupAttestation stage, U3.c_2 completion) {
      super(completion);
      this.stage = stage;
   }

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.stage.attest(null, this);
   }
}
