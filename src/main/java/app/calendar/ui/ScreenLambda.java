/*
 * Holds one source object and, on invoke, builds one of seven pieces of screen content from it,
 * chosen by kind. The choices are a row of entries from a list of color strings, the themed
 * activity content, body-styled text, a recovery step title, a default-account label, a list's
 * lines given with a newline separator, and a calendar color dot. Each case first tests the low
 * two bits of changed and comp.C(); when the bits equal 2 and C returns true, only comp.P() runs.
 * The source is cast to the type the kind expects, so a mismatched pair throws ClassCastException.
 */
package app.calendar.ui;

import app.calendar.ComponentsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.galvoza.calendar.MainActivity;
import me.galvoza.calendar.core.AccountRow;
import me.galvoza.calendar.core.OpenedCalendar;

import settings.SettingsComposables;

import app.theme.AppTheme;
import app.theme.ColorTokens;
import app.theme.Typography;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.RecoveryStep;
import app.calendar.sync.StatusCollector;

public final class ScreenLambda implements Function2 {
   public final int kind;
   public final Object source;

   public ScreenLambda(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Unit unit = Unit.INSTANCE;
      Object source = this.source;
      switch(this.kind) {
         case 0: {
            T.p_2 comp = (T.p_2)composer;
            // Example: changed 6 gives 6 & 3 = 2 and can take the P branch, while changed 1 gives
            // 1 and always builds the content.
            if ((3 & ((Number)changed).intValue()) == 2 && comp.C()) {
               comp.P();
            } else {
               // An empty list builds nothing; each string is parsed to a color, which becomes the
               // value of that entry's TimeLabelLambda.
               Iterator iterator = ((List)source).iterator();
               int index = 0;

               while(iterator.hasNext()) {
                  Object item = iterator.next();
                  int nextIndex = index + 1;
                  if (index < 0) {
                     O3.q_2.R();
                     throw null;
                  }

                  long color = ColorTokens.parseColor((String)item);
                  N1.m_2 base = N1.m_2.a;
                  // Each entry is shifted a further 7 units.
                  int offset = index * 7;
                  // For index 2 the offset is 14: a.a_2.g0 receives 27, and 14 is passed as the
                  // offset to K4.l_2.C.
                  A2.C_2.a(K4.l_2.C(a.a_2.H(a.a_2.g0(base, offset + 13), 13), offset, 0.0F, 0.0F, 0.0F, 14), V1.c_2.e,
                        b0.f_2.b(comp, 869006133, new TimeLabelLambda(color, 0)), comp, 384, 0);
                  index = nextIndex;
               }
            }

            return unit;
         }
         case 1: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               int requestCode = MainActivity.requestCode;
               MainActivity activity = (MainActivity)source;
               CalendarViewModel viewModel = activity.container().calendarViewModel();
               String themeKey = (String)viewModel.themeName.getValue();
               comp.W(-1633490746);
               // The non-short-circuit | makes both comp.h calls run on every pass; with || the
               // second call would be skipped whenever the first returned true.
               boolean inputsChanged = comp.h(activity) | comp.h(viewModel);
               Object remembered = comp.K();
               // A new StatusCollector is built when either h call returns true or the slot still
               // holds T.l_2.a, and is then passed to comp.i0; otherwise the stored one is reused.
               if (inputsChanged || remembered == T.l_2.a) {
                  remembered = new StatusCollector(activity, viewModel, null);
                  comp.i0(remembered);
               }

               Function2 effect = (Function2)remembered;
               // Keep the lookup between comp.W and comp.r(false). The effect then goes to T.q_2.e
               // together with themeKey, the theme name read before it.
               comp.r(false);
               T.q_2.e(comp, effect, themeKey);
               String themeName = (String)viewModel.themeName.getValue();
               AppTheme.ThemeContent(viewModel.appearance.current(), 384, comp, b0.f_2.b(comp, -554121368, new ScaleLambda(viewModel, 3, activity)), themeName);
            }

            return unit;
         }
         case 2: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               I0.F_2 style = Typography.body;
               long color = ColorTokens.colors(comp).text;
               Q.q3_2.b((String)source, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                     comp, 0, 0, 65530);
            }

            return unit;
         }
         case 3: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               // The step's label is the only element of the argument array given with the string
               // resource; 16 is the second float passed to the layout helper.
               SettingsComposables.sectionTitle(a.a_2.d0(2131821168, new Object[]{((RecoveryStep)source).label}, comp), null,
                     androidx.compose.foundation.layout.a_2.n(f0.l_2.a, 0.0F, 16, 0.0F, 0.0F, 13), false, comp,
                     384, 10);
            }

            return unit;
         }
         case 4: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else if (((AccountRow)source).isDefault()) {
               String text = a.a_2.c0(2131820579, comp);
               I0.F_2 style = Typography.label;
               Q.q3_2.b(text, null, SettingsComposables.secondaryTextColor(comp), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                     style, comp, 0, 1572864, 65530);
            }

            return unit;
         }
         case 5: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               // The list's entries are passed with a newline separator to O3.p_2.l0, and the
               // result becomes the text.
               String text = O3.p_2.l0((ArrayList)source, "\n", null, null, null, 62);
               I0.F_2 style = Typography.body;
               Q.q3_2.b(text, null, ColorTokens.colors(comp).text, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                     style, comp, 0, 1572864, 65530);
            }

            return unit;
         }
         default: {
            T.p_2 comp = (T.p_2)composer;
            if ((((Number)changed).intValue() & 3) == 2 && comp.C()) {
               comp.P();
            } else {
               ComponentsKt.colorDot(ColorTokens.calendarColor(((OpenedCalendar)source).color(), comp), 0.0F, null, comp, 0, 6);
            }

            return unit;
         }
      }
   }
}
