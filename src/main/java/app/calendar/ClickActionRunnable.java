/*
 * Runs a captured click callback after a step chosen by classId. The MutableState holds a Boolean
 * for ids 0 and 1 and a Job for every other id.
 */
package app.calendar;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

public final class ClickActionRunnable implements Function0 {
   public final Function0 $onClick;
   public final MutableState $showPreview;
   public final int classId;

   public ClickActionRunnable(Function0 onClick, MutableState showPreview, int i) {
      this.classId = i;
      this.$onClick = onClick;
      this.$showPreview = showPreview;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            if ((Boolean) $showPreview.getValue()) {
               $onClick.invoke();
            }
            return Unit.INSTANCE;
         case 1:
            // Id 1 sets the state to true first, so the callback already sees it set.
            $showPreview.setValue(Boolean.TRUE);
            $onClick.invoke();
            return Unit.INSTANCE;
         default: {
            // The state is read as a nullable Job. A stored job is cancelled with no cause before
            // the click runs, and a null value just skips the cancel.
            Job job = (Job) $showPreview.getValue();
            if (job != null) {
               job.cancel(null);
            }
            $onClick.invoke();
            return Unit.INSTANCE;
         }
      }
   }
}
