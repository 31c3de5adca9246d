/*
 * Orders OpenedCalendar objects by a rank built from ownership and a saved position map, reading
 * the agenda order's size from the view model again on each comparison.
 */
package app.calendar.sync;

import java.util.Comparator;
import java.util.LinkedHashMap;

import kotlin.comparisons.ComparisonsKt;

import me.galvoza.calendar.core.OpenedCalendar;

public final class CalendarOrderComparator implements Comparator {
   public final CalendarViewModel viewModel;
   public final LinkedHashMap $orderMap;

   public CalendarOrderComparator(CalendarViewModel viewModel, LinkedHashMap orderMap) {
      this.viewModel = viewModel;
      this.$orderMap = orderMap;
   }

   // Owned calendars come first, then shared ones; within each group by saved position, unlisted ones last.
   @Override
   public final int compare(Object left, Object right) {
      OpenedCalendar first = (OpenedCalendar)left;
      boolean owned = first.isOwned();
      CalendarViewModel viewModel = this.viewModel;
      // Shared calendars are pushed past every owned rank: with an order of size 3, owned ranks
      // run from 0 to 3 and shared ones start at 4.
      int offset = owned ? 0 : viewModel.getAgendaSettings().getOrder().size() + 1;
      String id = first.getId();
      LinkedHashMap orderMap = this.$orderMap;
      Integer position = (Integer)orderMap.get(id);
      // A calendar missing from orderMap takes the order's size as its position, so with size 3 an
      // unlisted owned calendar ranks 3 and an unlisted shared one ranks 7.
      Integer firstRank = offset + (position != null ? position.intValue() : viewModel.getAgendaSettings().getOrder().size());
      OpenedCalendar second = (OpenedCalendar)right;
      int otherOffset = !second.isOwned() ? viewModel.getAgendaSettings().getOrder().size() + 1 : 0;
      Integer otherPosition = (Integer)orderMap.get(second.getId());
      return ComparisonsKt.compareValues(firstRank, otherOffset + (otherPosition != null ? otherPosition.intValue() : viewModel.getAgendaSettings().getOrder().size()));
   }
}
