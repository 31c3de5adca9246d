package app.calendar;

import Q.q3_2;

import app.calendar.sync.CalendarItem;
import app.calendar.sync.CalendarViewModel;
import app.recovery.ViewModelActions;
import app.theme.ColorTokens;
import app.theme.Typography;
import app.ui.common.CalendarWidgets;

/**
 * Three renderings chosen by variant: 0 draws the item's icon, 1 a question prompt, and every
 * other value a title. The type of subject must match the variant.
 */
public final class InfoRowLambda implements c4.e_2 {
    public final int variant;
    public final boolean flag;
    public final Object subject;

    public InfoRowLambda(int variant, Object subject, boolean flag) {
        this.variant = variant;
        this.flag = flag;
        this.subject = subject;
    }

    /**
     * Fixes variant 0, so subject is always a CalendarItem when built this way.
     */
    public InfoRowLambda(CalendarItem item, boolean flag) {
        this.variant = 0;
        this.subject = item;
        this.flag = flag;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        long colorValue2;
        switch (this.variant) {
            case 0:
                T.p_2 fn = (T.p_2) composerArg;
                // Skips when nothing changed and the composer allows skipping
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn.C()) {
                    p0.f_2 icon = CalendarComposables.ViewModeIcon((CalendarItem) this.subject);
                    // flag picks the active or inactive scheme color for the 22-sized icon.
                    if (this.flag) {
                        fn.W(1890700903);
                        colorValue2 = ColorTokens.schemeFor(fn).activeColor;
                    } else {
                        fn.W(1890701422);
                        colorValue2 = ColorTokens.schemeFor(fn).inactiveColor;
                    }
                    fn.r(false);
                    Q.k1_2.b(icon, null, androidx.compose.foundation.layout.c_2.j(f0.l_2.a, 22), colorValue2, fn, 432, 0);
                    break;
                } else {
                    fn.P();
                    break;
                }
            case 1:
                T.p_2 fn2 = (T.p_2) composerArg;
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn2.C()) {
                    String firstText = a.a_2.c0(2131821149, fn2);
                    boolean flagValue = this.flag;
                    String secondText = a.a_2.c0(2131821120, fn2);
                    fn2.W(5004770);
                    CalendarViewModel viewModel = (CalendarViewModel) this.subject;
                    boolean modelChanged = fn2.h(viewModel);
                    Object remembered = fn2.K();
                    // The actions object is rebuilt only when the view model changed or nothing is
                    // stored yet, so one view model keeps one instance across calls.
                    if (modelChanged || remembered == T.l_2.a) {
                        remembered = new ViewModelActions(viewModel, 4);
                        fn2.i0(remembered);
                    }
                    fn2.r(false);
                    CalendarWidgets.QuestionPrompt(firstText, secondText, flagValue, (c4.a_2) remembered, fn2, 0);
                    break;
                } else {
                    fn2.P();
                    break;
                }
            default:
                T.p_2 fn3 = (T.p_2) composerArg;
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn3.C()) {
                    // flag selects titleLarge, otherwise headlineMedium; subject must be a String
                    // here.
                    I0.F_2 textStyleSpec = this.flag ? Typography.titleLarge : Typography.headlineMedium;
                    long j = ColorTokens.schemeFor(fn3).titleColor;
                    q3_2.b((String) this.subject, null, j, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyleSpec, fn3, 0, 0, 65530);
                    break;
                } else {
                    fn3.P();
                    break;
                }
        }
        return N3.k_2.a;
    }
}
