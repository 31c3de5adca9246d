package calendar.agenda;

import androidx.compose.runtime.Composer;
import app.calendar.sync.CalendarViewModel;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Serves two screens through shared Object fields. The constructor used fixes mode and so the real
 * type of date, content, tint and listener.
 */
public final class PanelBinder implements Function2 {
    public final int mode;
    public final Object date;
    public final List items;
    public final float alpha;
    public final float beta;
    public final Object content;
    public final List extras;
    public final Object tint;
    public final Object listener;
    public final int slots;

    /**
     * Mode 1, for AgendaScreen: date holds the view model, content the scroll state, tint the Font
     * and listener the start time.
     */
    public PanelBinder(CalendarViewModel calendarViewModel, DayMetrics dateScrollState, List list, float f, float f2, Animatable font, LocalTime localTime, List list2, int i) {
        this.mode = 1;
        this.date = calendarViewModel;
        this.content = dateScrollState;
        this.items = list;
        this.alpha = f;
        this.beta = f2;
        this.tint = font;
        this.listener = localTime;
        this.extras = list2;
        this.slots = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Casts back to the types of the LocalDate constructor; a field of another type
                // throws ClassCastException here.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.slots | 1);
                AgendaDrawer.DayColumn((LocalDate) this.date, this.items, this.alpha, this.beta, (String) this.content, this.extras, (Function1) this.tint, (Function1) this.listener, composer, changed);
                return Unit.INSTANCE;
            // Every mode other than 0 takes this branch.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.slots | 1);
                DayViewKt.AgendaScreen((CalendarViewModel) this.date, (DayMetrics) this.content, this.items, this.alpha, this.beta, (Animatable) this.tint, (LocalTime) this.listener, this.extras, composer2, changed2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 0, for DayColumn: content holds the String, and tint and listener hold the two
     * Function1 callbacks.
     */
    public PanelBinder(LocalDate localDate, List list, float f, float f2, String str, List list2, Function1 function1, Function1 function12, int i) {
        this.mode = 0;
        this.date = localDate;
        this.items = list;
        this.alpha = f;
        this.beta = f2;
        this.content = str;
        this.extras = list2;
        this.tint = function1;
        this.listener = function12;
        this.slots = i;
    }
}
