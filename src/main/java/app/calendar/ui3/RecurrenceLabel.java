/*
 * Supplies a body-style line in the secondary text colour for an agenda item's repeat rule. It
 * looks the item up through AgendaEvents.find, walks to the event's rule and formats it with the
 * RecurrenceFormatter. When any step yields null it falls back to resource 2131821050. The lookup
 * runs on every pass and nothing is cached.
 */
package app.calendar.ui3;

import app.calendar.events.AgendaEvents;
import app.calendar.sync.CalendarViewModel;
import app.calendar.theme.AppTheme;
import app.calendar.theme.AppTypography;
import app.calendar.widgets.RecurrenceFormatter;
import me.galvoza.calendar.core.AgendaItem;
import me.galvoza.calendar.core.EventData;
import me.galvoza.calendar.core.OpenedEvent;

public final class RecurrenceLabel implements c4.e_2 {
    public final CalendarViewModel viewModel;
    public final AgendaItem item;
    public final RecurrenceFormatter formatter;

    public RecurrenceLabel(CalendarViewModel viewModel, AgendaItem item, RecurrenceFormatter formatter) {
        this.viewModel = viewModel;
        this.item = item;
        this.formatter = formatter;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        T.p_2 composer = (T.p_2) composerArg;
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            CalendarViewModel viewModel = this.viewModel;
            N3.e_2 found = AgendaEvents.find(this.item, viewModel);
            OpenedEvent event;
            EventData data;
            EventData.Rule rule;
            String text;
            // The chain stops at the first null: no match, a null h on the match, an event without
            // data, or data without a rule. For example, a found event whose getRule() returns
            // null leaves text null, so the fallback label is used.
            if (found != null && (event = (OpenedEvent) found.h) != null && (data = event.getData()) != null
                    && (rule = data.getRule()) != null) {
                text = formatter.format(rule);
            } else {
                text = null;
            }
            composer.W(1921644747);
            String label = text == null ? a.a_2.c0(2131821050, composer) : text;
            composer.r(false);
            I0.F_2 style = AppTypography.body;
            Q.q3_2.b(label, null, AppTheme.colors(composer).textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, style, composer, 0, 1572864, 65530);
        }
        return N3.k_2.a;
    }
}
