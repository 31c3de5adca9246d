/*
 * Captures up to two objects, a boolean and a bit value, and on invoke calls one of eight
 * composables with them plus the composer. The untyped first and second fields are cast to
 * whatever the chosen kind expects, so each construction must pair a kind with matching argument
 * types or invoke throws ClassCastException. Two constructors fix the kind themselves, kind 3 and
 * kind 1, and store their arguments where those cases read them.
 */
package app.calendar.ui;

import calendar.agenda.AgendaViewsKt;
import agenda.DateRangeViews;

import app.calendar.EventDateFormatter;

import input.KeyHandlers;

import java.time.LocalDate;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.WeekInsights;

import screens.CalendarRows;
import app.calendar.ui3.InsightsComposablesKt;
import app.calendar.ui3.ZoneOption;
import app.calendar.ui3.ZonePickerSheets;

import settings.SettingsComposables;

import app.calendar.sync.CalendarViewModel;

// Restart lambda shared by several composables; kind selects which one is called again.
public final class CalendarDispatchLambda implements Function2 {
   public final int kind;
   public final boolean flag;
   public final Object first;
   public final Object second;
   public final int bits;

   /**
    * General form where the caller supplies kind; it and the constructor below differ only in
    * parameter order, and both store first and second as given.
    */
   public CalendarDispatchLambda(Object first, boolean flag, Object second, int bits, int kind) {
      this.kind = kind;
      this.first = first;
      this.flag = flag;
      this.second = second;
      this.bits = bits;
   }

   /**
    * Kind 3 keeps the view model in second and the list in first, the reverse of kinds 4 to 6,
    * because case 3 reads them that way round.
    */
   public CalendarDispatchLambda(CalendarViewModel viewModel, List items, boolean flag, int bits) {
      this.kind = 3;
      this.second = viewModel;
      this.first = items;
      this.flag = flag;
      this.bits = bits;
   }

   public CalendarDispatchLambda(Object first, Object second, boolean flag, int bits, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.flag = flag;
      this.bits = bits;
   }

   /**
    * Kind 1 puts the title in first and the content in second, matching the String and Function2
    * casts in case 1.
    */
   public CalendarDispatchLambda(boolean flag, String title, Function2 content, int bits) {
      this.kind = 1;
      this.flag = flag;
      this.first = title;
      this.second = content;
      this.bits = bits;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      T.p_2 comp = (T.p_2)composer;
      ((Integer)changed).intValue();
      // changed is only cast to Integer; the flags handed on are built from bits with the low bit
      // set.
      int flags;
      switch(kind) {
         case 0:
            flags = T.q_2.U(this.bits | 1);
            KeyHandlers.handleKeys((List)this.first, this.flag, (EventDateFormatter)this.second, comp, flags);
            return Unit.INSTANCE;
         case 1:
            flags = T.q_2.U(this.bits | 1);
            SettingsComposables.section(this.flag, (String)this.first, (Function2)this.second, comp, flags);
            return Unit.INSTANCE;
         case 2:
            flags = T.q_2.U(this.bits | 1);
            DateRangeViews.dateRange((LocalDate)this.first, (LocalDate)this.second, this.flag, comp, flags);
            return Unit.INSTANCE;
         case 3:
            flags = T.q_2.U(this.bits | 1);
            AgendaViewsKt.eventsList((CalendarViewModel)this.second, (List)this.first, this.flag, comp, flags);
            return Unit.INSTANCE;
         case 4:
            flags = T.q_2.U(this.bits | 1);
            AgendaViewsKt.daySection((CalendarViewModel)this.first, (LocalDate)this.second, this.flag, comp, flags);
            return Unit.INSTANCE;
         case 5:
            flags = T.q_2.U(this.bits | 1);
            CalendarRows.calendarRow((CalendarViewModel)this.first, (OpenedCalendar)this.second, this.flag, comp, flags);
            return Unit.INSTANCE;
         case 6:
            flags = T.q_2.U(this.bits | 1);
            InsightsComposablesKt.weekInsights((CalendarViewModel)this.first, (WeekInsights)this.second, this.flag, comp, flags);
            return Unit.INSTANCE;
         // Any kind outside 0 to 6 lands here and expects a ZoneOption in first.
         default:
            flags = T.q_2.U(this.bits | 1);
            ZonePickerSheets.zoneOptionRow((ZoneOption)this.first, this.flag, (c4.a_2)this.second, comp, flags);
            return Unit.INSTANCE;
      }
   }
}
