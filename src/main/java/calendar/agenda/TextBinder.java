package calendar.agenda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import app.calendar.ui2.CalendarComposables;
import java.time.LocalDate;
import java.util.List;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Two redraw callbacks share fields. Mode 0 passes a scroll state, date and ComposableLambda to
 * renderDayCell; mode 1 passes a String, List and Function1 to showTagList.
 */
public final class TextBinder implements Function2 {
    public final int mode;
    public final float size;
    public final int flags;
    public final Object text;
    public final Object items;
    public final Function callback;

    /**
     * Here text holds the scroll state and items the date, despite their names.
     */
    public TextBinder(DateScrollState source, LocalDate date, float size, ComposableLambda content, int flags) {
        this.mode = 0;
        this.size = size;
        this.flags = flags;
        this.text = source;
        this.items = date;
        this.callback = content;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int changed2;
        switch (this.mode) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Integer) changed).getClass();
                changed2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // The casts must match the constructor used; a mismatch throws ClassCastException
                // when this runs, not at construction.
                CalendarContent.renderDayCell((DateScrollState) this.text, (LocalDate) this.items, this.size, (ComposableLambda) this.callback, composer2, changed2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composer;
                ((Integer) changed).intValue();
                changed2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CalendarComposables.showTagList((String) this.text, this.size, (List) this.items, (Function1) this.callback, composer3, changed2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 1; any mode other than 0 reaches showTagList.
     */
    public TextBinder(String text, float size, List items, Function1 callback, int flags) {
        this.mode = 1;
        this.size = size;
        this.flags = flags;
        this.text = text;
        this.items = items;
        this.callback = callback;
    }
}
