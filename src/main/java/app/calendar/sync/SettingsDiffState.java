/*
 * Holds the suspended state for SettingsSyncKt.applyDraftChanges: the view model, a settings
 * draft, two SettingsValues and two sets of entries, plus the resume result and label.
 */
package app.calendar.sync;

import java.util.Set;

import me.galvoza.calendar.core.SettingsDraft;
import me.galvoza.calendar.core.SettingsValues;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsDiffState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public SettingsDraft draft;
   public SettingsValues values;
   public SettingsValues otherValues;
   public Set entries;
   public Set otherEntries;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters applyDraftChanges with a null first argument and
      // this object.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.applyDraftChanges(null, this);
   }

   public SettingsDiffState(Continuation completion) {
      super(completion);
   }
}
