/*
 * Two-argument composable lambda in which kind, fixed by the constructor that was used, selects
 * one of three bodies. Kind 0 provides a dark or light color scheme and a formatter as composition
 * locals around content. Kind 1 draws one date cell, and kind 2 draws an event list. The fields
 * value and dates hold different types for each kind, and every body is bypassed under the same
 * flag check.
 */
package app.theme;

import N3.k_2;

import T.k0_2;
import T.p_2;
import T.q_2;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import app.calendar.CalendarDates;
import app.calendar.EventDateFormatter;
import app.events.KeyEvents;
import app.form.FormComposables;

/** Composable lambdas for the themed content, a date cell and an event list. */
public final class PreviewContent implements c4.e_2 {
    public final int kind;
    public final Object value;
    public final Object dates;
    public final boolean enabled;

    public PreviewContent(LocalDate value, Set dates, boolean enabled) {
        this.kind = 1;
        this.value = value;
        this.dates = dates;
        this.enabled = enabled;
    }

    public PreviewContent(List dates, boolean enabled, EventDateFormatter value) {
        this.kind = 2;
        this.dates = dates;
        this.enabled = enabled;
        this.value = value;
    }

    public PreviewContent(boolean enabled, EventDateFormatter value, b0.a_2 dates) {
        this.kind = 0;
        this.enabled = enabled;
        this.value = value;
        this.dates = dates;
    }

    @Override
    public final Object j(Object o, Object o2) {
        switch (kind) {
            case 0: {
                p_2 composer = (p_2) o;
                // When the low two bits of the flags equal 2 and composer.C() is true, P() is
                // called instead of the body.
                if ((((Number) o2).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    // enabled true selects DARK_SCHEME and false selects LIGHT_SCHEME; the
                    // formatter in value is provided alongside it.
                    q_2.b(new k0_2[]{ColorTokens.DEFAULT_SCHEME.a(enabled ? ColorTokens.DARK_SCHEME : ColorTokens.LIGHT_SCHEME), CalendarDates.measureCache.a((EventDateFormatter) value)}, (b0.a_2) dates, composer, 0);
                }
                return k_2.a;
            }
            case 1: {
                p_2 composer = (p_2) o;
                if ((((Number) o2).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    LocalDate date = (LocalDate) value;
                    // A null date draws nothing; otherwise the cell is marked when the set of
                    // dates contains this date.
                    if (date != null) {
                        FormComposables.DateCell(date, ((Set) dates).contains(date), enabled, composer, 0);
                    }
                }
                return k_2.a;
            }
            default: {
                p_2 composer = (p_2) o;
                if ((((Number) o2).intValue() & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    EventDateFormatter formatter = (EventDateFormatter) value;
                    // Here dates holds the event list and value holds the formatter, following the
                    // third constructor's argument order.
                    KeyEvents.EventList((List) dates, enabled, formatter, composer, 0);
                }
                return k_2.a;
            }
        }
    }
}
