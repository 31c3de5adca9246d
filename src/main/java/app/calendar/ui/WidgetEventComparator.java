/*
 * Orders widget events in one of two ways chosen by kind. Kind 0 uses the natural order of their
 * start times. Any other kind compares isAllDay negated: an all-day event maps to false and a
 * timed one to true, so the all-day event sorts first.
 */
package app.calendar.ui;

import java.util.Comparator;

import me.galvoza.calendar.widgets.WidgetEvent;

public final class WidgetEventComparator implements Comparator {
   public final int kind;

   public WidgetEventComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      switch(this.kind) {
         case 0:
            result = kotlin.comparisons.ComparisonsKt.compareValues(((WidgetEvent)first).getStartTime(), ((WidgetEvent)second).getStartTime());
            break;
         default:
            result = kotlin.comparisons.ComparisonsKt.compareValues(((WidgetEvent)first).isAllDay() ^ true, ((WidgetEvent)second).isAllDay() ^ true);
      }

      return result;
   }
}
