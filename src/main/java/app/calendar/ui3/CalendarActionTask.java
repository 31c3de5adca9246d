/*
 * Click handler with three behaviours, selected by $r8$classId, which each constructor fixes at 0,
 * 1 or 2. The Object fields hold different types per id: Instants and a d0.u_2 for id 0, two
 * strings and a third T.W_2 for id 1, and a Function1, an OpenedCalendar and a member for id 2.
 * invoke casts them back to match, so a field's meaning must be read together with the constructor
 * that set it. Ids 0 and 1 set state and hand work to m4.B_2.x; id 2 passes a new CalendarFlow to
 * the stored callback.
 */
package app.calendar.ui3;

import java.time.Instant;
import java.util.List;

import app.calendar.sync.CalendarViewModel;
import app.recovery.CalendarFlow;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.WireCalendar;

public final class CalendarActionTask implements Function0 {
    /**
     * Selects the branch in invoke; any value other than 0 or 1 takes the CalendarFlow path.
     */
    public final int $r8$classId;
    public final Object $target$inlined;
    public final r4.c_2 $this_AccountSection$inlined;
    public final Object $this_CalendarDetailsSheet$inlined;
    public final CalendarViewModel $this_inlined;
    public final T.W_2 $success$delegate$inlined;
    public final Object $value$inlined;
    public final T.W_2 $working$delegate$inlined;


    /**
     * For id 0, $working holds the first state, which invoke overwrites with the target Instant,
     * and $success holds the second.
     */
    public CalendarActionTask(Instant instant, d0.u_2 set, r4.c_2 deleteCallback, T.W_2 mutableState, CalendarViewModel calendarViewModel, Instant instant2, T.W_2 mutableState2) {
        this.$r8$classId = 0;
        this.$target$inlined = instant;
        this.$value$inlined = set;
        this.$this_AccountSection$inlined = deleteCallback;
        this.$working$delegate$inlined = mutableState;
        this.$this_inlined = calendarViewModel;
        this.$this_CalendarDetailsSheet$inlined = instant2;
        this.$success$delegate$inlined = mutableState2;
    }

    /**
     * For id 1, $value holds the third state, and the two strings go to $target and
     * $this_CalendarDetailsSheet.
     */
    public CalendarActionTask(T.W_2 mutableState, T.W_2 mutableState2, T.W_2 mutableState3, String str, String str2, r4.c_2 deleteCallback, CalendarViewModel calendarViewModel) {
        this.$r8$classId = 1;
        this.$this_AccountSection$inlined = deleteCallback;
        this.$working$delegate$inlined = mutableState;
        this.$success$delegate$inlined = mutableState2;
        this.$this_inlined = calendarViewModel;
        this.$target$inlined = str;
        this.$this_CalendarDetailsSheet$inlined = str2;
        this.$value$inlined = mutableState3;
    }

    public CalendarActionTask(T.W_2 mutableState, T.W_2 mutableState2, Function1 function1, OpenedCalendar openedCalendar, WireCalendar.Member member, r4.c_2 deleteCallback, CalendarViewModel calendarViewModel) {
        this.$r8$classId = 2;
        this.$target$inlined = function1;
        this.$working$delegate$inlined = mutableState;
        this.$this_inlined = calendarViewModel;
        this.$this_CalendarDetailsSheet$inlined = openedCalendar;
        this.$value$inlined = member;
        this.$this_AccountSection$inlined = deleteCallback;
        this.$success$delegate$inlined = mutableState2;
    }

    @Override
    public final Object invoke() {
        // The id is tested as not-0 and then not-1, so the innermost block handles id 2 and any
        // larger value.
        if (this.$r8$classId != 0) {
            if (this.$r8$classId != 1) {
                // The two states, the calendar, the member, the r4.c_2 value and the view model go
                // into CalendarFlow, which is handed to the Function1 rather than run here.
                CalendarFlow calendarFlow = new CalendarFlow(this.$working$delegate$inlined, this.$success$delegate$inlined, (OpenedCalendar) this.$this_CalendarDetailsSheet$inlined, (WireCalendar.Member) this.$value$inlined, this.$this_AccountSection$inlined, this.$this_inlined);
                ((Function1) this.$target$inlined).invoke(calendarFlow);
                return Unit.INSTANCE;
            }
            final List accountItems = AccountSectionKt.ITEMS;
            // Working becomes TRUE and success becomes null before SaveAccountCoroutine is passed
            // to m4.B_2.x, and both states are passed along to that coroutine.
            this.$working$delegate$inlined.setValue(Boolean.TRUE);
            this.$success$delegate$inlined.setValue(null);
            m4.B_2.x(this.$this_AccountSection$inlined, null, null, new SaveAccountCoroutine(this.$this_inlined, (String) this.$target$inlined, (String) this.$this_CalendarDetailsSheet$inlined, (T.W_2) this.$value$inlined, this.$success$delegate$inlined, this.$working$delegate$inlined, null), 3);
        } else {
            // The target Instant is written into the working state and added to the d0.u_2 before
            // SelectedEventUpdate is built. That same collection, both states and the second
            // Instant are then passed to the update.
            this.$working$delegate$inlined.setValue((Instant) this.$target$inlined);
            final d0.u_2 set = (d0.u_2) this.$value$inlined;
            set.add((Instant) this.$target$inlined);
            final T.W_2 mutableState = this.$success$delegate$inlined;
            final T.W_2 mutableState2 = this.$working$delegate$inlined;
            final CalendarViewModel calendarViewModel = this.$this_inlined;
            final Instant instant = (Instant) this.$target$inlined;
            m4.B_2.x(this.$this_AccountSection$inlined, null, null, new SelectedEventUpdate(calendarViewModel, instant, (Instant) this.$this_CalendarDetailsSheet$inlined, set, mutableState, mutableState2, null), 3);
        }
        return Unit.INSTANCE;
    }
}
