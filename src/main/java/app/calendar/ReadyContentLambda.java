package app.calendar;

import java.time.LocalDate;

import me.galvoza.calendar.data.Ready;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.InsightsComposablesKt;
import app.ui.common.CalendarWidgets;
import app.ui.common.ComposeWidgetsKt;
import calendar.ui.SectionComposables;

/**
 * Six composable calls behind one class: variants 0 to 4, plus every other value, which renders
 * TitledSection. The casts in each case fix what first, second and third must hold.
 */
public final class ReadyContentLambda implements c4.e_2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int firstInt;
    public final int secondInt;

    public ReadyContentLambda(Object first, Object second, c4.e_2 third, int firstInt, int secondInt, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Fixes variant 1 and stores action in first and text in second, the order case 1 reads them.
     */
    public ReadyContentLambda(String text, c4.a_2 action, f0.o_2 modifier, int firstInt, int secondInt) {
        this.variant = 1;
        this.second = text;
        this.first = action;
        this.third = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Fixes variant 2. firstInt holds the int given to DayCell and secondInt holds the change
     * flags, the reverse of every other variant.
     */
    public ReadyContentLambda(LocalDate date, CalendarViewModel viewModel, int firstInt, f0.o_2 modifier, int secondInt) {
        this.variant = 2;
        this.first = date;
        this.second = viewModel;
        this.firstInt = firstInt;
        this.third = modifier;
        this.secondInt = secondInt;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        int changedFlags;
        int i;
        switch (this.variant) {
            case 0:
                T.p_2 fn = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = T.q_2.U(this.firstInt | 1);
                b0.a_2 composableLambda = (b0.a_2) this.third;
                i = this.secondInt;
                CalendarWidgets.ConfirmDialog((c4.a_2) this.first, (c4.a_2) this.second, composableLambda, fn, changedFlags, i);
                break;
            case 1:
                T.p_2 fn2 = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = T.q_2.U(this.firstInt | 1);
                String str = (String) this.second;
                f0.o_2 modifier = (f0.o_2) this.third;
                i = this.secondInt;
                ComponentsKt.DismissableLabel(str, (c4.a_2) this.first, modifier, fn2, changedFlags, i);
                break;
            case 2:
                T.p_2 fn3 = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                // The low bit goes on secondInt here (4 becomes 5) because the third constructor
                // stored the flags there.
                changedFlags = T.q_2.U(this.secondInt | 1);
                f0.o_2 modifier2 = (f0.o_2) this.third;
                i = this.firstInt;
                AgendaMonthScreen.DayCell((LocalDate) this.first, (CalendarViewModel) this.second, i, modifier2, fn3, changedFlags);
                break;
            case 3:
                T.p_2 fn4 = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = T.q_2.U(this.firstInt | 1);
                Ready ready = (Ready) this.first;
                c4.e_2 content = (c4.e_2) this.third;
                int i2 = this.secondInt;
                // second must be an f0.o_2 here, while third is the c4.e_2 content.
                ComposeWidgetsKt.showReadyItem(ready, (f0.o_2) this.second, content, fn4, changedFlags, i2);
                break;
            case 4:
                T.p_2 fn5 = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = T.q_2.U(this.firstInt | 1);
                c4.e_2 content2 = (c4.e_2) this.third;
                int i3 = this.secondInt;
                // second is cast to c4.e_2, so it must hold that type, not a String.
                SectionComposables.SectionHeader((String) this.first, (c4.e_2) this.second, content2, fn5, changedFlags, i3);
                break;
            default:
                T.p_2 fn6 = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = T.q_2.U(this.firstInt | 1);
                b0.a_2 composableLambda2 = (b0.a_2) this.third;
                int i4 = this.secondInt;
                InsightsComposablesKt.TitledSection((String) this.first, (String) this.second, composableLambda2, fn6, changedFlags, i4);
                break;
        }
        return N3.k_2.a;
    }
}
