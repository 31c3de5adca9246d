/*
 * Draws the content of a weekday picker. If hasEvents is set, it draws only a 32-wide divider.
 * Otherwise it reads the current size from a composition local. It shows the compact WeekdayPicker
 * when the width is under 290 or there is no event list. Otherwise it shows a full-size column
 * whose remembered content is a WeekdayColumnContent built from the same days, first day,
 * formatter and events. Each branch runs in its own replace group so the composer can tell the
 * alternatives apart.
 */
package app.calendar.ui;

import java.time.DayOfWeek;
import java.util.List;
import java.util.Set;

import app.calendar.EventDateFormatter;
import app.recovery.WidgetComposables;
import buttons.ButtonComposables;
import forms.FormComposables;
import functions.SuspendFunction2;
import lambdas.ComposableLambdas;
import lang.Unit;
import resources.StringResources;
import runtime.Composer;
import units.SizeValue;
import widgetkit.CompositionLocals;
import widgetkit.NoneArg;

public final class WeekdayPickerContent implements SuspendFunction2 {
    /**
     * When true, all other fields except icon are ignored, and the picker is not drawn.
     */
    public final boolean hasEvents;
    public final EventDateFormatter icon;
    /**
     * May be null. A null list forces the compact picker whatever the width.
     */
    public final List events;
    public final Set selectedDays;
    public final DayOfWeek firstDayOfWeek;

    public WeekdayPickerContent(boolean z, EventDateFormatter eventDateFormatter, List list, Set set, DayOfWeek dayOfWeek) {
        this.hasEvents = z;
        this.icon = eventDateFormatter;
        this.events = list;
        this.selectedDays = set;
        this.firstDayOfWeek = dayOfWeek;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            EventDateFormatter icon = this.icon;
            // The divider branch never reads the size local, so a change in size alone does not
            // affect what this branch draws.
            if (this.hasEvents) {
                composer.startReplaceGroup(-1917465741);
                WidgetComposables.Divider(icon, 32.0f, composer, 48);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1917464270);
                // Reads the width from the packed size value provided by the composition local.
                float width = SizeValue.width(((SizeValue) composer.consume(CompositionLocals.localSize)).packedValue);
                NoneArg clip = NoneArg.INSTANCE;
                List events = this.events;
                // Compact picker when narrower than 290 or without an event list
                boolean z = width < 290 || events == null;
                // The group for the size read closes before either picker group opens, so the
                // compact and column groups are siblings, not nested.
                composer.endGroup(false);
                DayOfWeek firstDay = this.firstDayOfWeek;
                // For example, a width of 250 always gives the compact picker. A width of 320 with
                // a non-null events list gives the column layout.
                if (z) {
                    composer.startReplaceGroup(-1917462600);
                    FormComposables.WeekdayPicker(this.selectedDays, firstDay, icon, StringResources.fillSize(clip), composer, 0);
                    composer.endGroup(false);
                } else {
                    composer.startReplaceGroup(-1917459544);
                    // The column content is remembered under a fixed key. WeekdayColumnContent
                    // receives the same selected days, first day, formatter and events as the
                    // compact path, plus an index of 0.
                    ButtonComposables.ColumnLayout(StringResources.fillSize(clip), 0, 0, ComposableLambdas.rememberLambda(composer, 1485774408, new WeekdayColumnContent(this.selectedDays, firstDay, icon, events, 0)), composer, 3072, 6);
                    composer.endGroup(false);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
