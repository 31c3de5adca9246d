/*
 * Three small composable bodies selected by variant. They are an icon tinted by the flag, a prompt
 * built from two string resources and tied to a view model, and a title whose style depends on the
 * flag. Each branch runs only when the passed flags or the composer require it, and otherwise
 * skips the whole group. The subject field is untyped, and each branch casts it to a CalendarItem,
 * a CalendarViewModel or a String.
 */
package app.calendar;

import Q.q3_2;

import app.calendar.sync.CalendarItem;
import app.calendar.sync.CalendarViewModel;
import app.recovery.ViewModelActions;
import app.theme.ColorTokens;
import app.theme.Typography;
import app.ui.common.CalendarWidgets;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InfoRowLambda implements Function2 {
    public final int variant;
    public final boolean flag;
    public final Object subject;

    /**
     * The variant must match what subject holds. Any value above 1 takes the title branch.
     */
    public InfoRowLambda(int variant, Object subject, boolean flag) {
        this.variant = variant;
        this.flag = flag;
        this.subject = subject;
    }

    /**
     * Fixes variant 0, so subject is a CalendarItem whenever this constructor is used.
     */
    public InfoRowLambda(CalendarItem item, boolean flag) {
        this.variant = 0;
        this.subject = item;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        long colorValue2;
        switch (this.variant) {
            case 0:
                Composer fn = (Composer) composerArg;
                // Skips when nothing changed and the composer allows skipping
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn.getSkipping()) {
                    ImageVector icon = CalendarComposables.ViewModeIcon((CalendarItem) this.subject);
                    // Each branch opens its own replaceable group with a distinct key, and both
                    // close at the shared end call, which keeps the group structure balanced.
                    if (this.flag) {
                        fn.startReplaceableGroup(1890700903);
                        colorValue2 = ColorTokens.schemeFor(fn).activeColor;
                    } else {
                        fn.startReplaceableGroup(1890701422);
                        colorValue2 = ColorTokens.schemeFor(fn).inactiveColor;
                    }
                    fn.endReplaceableGroup();
                    // Draws the icon returned by ViewModeIcon in the chosen colour; the remaining
                    // values are passed as given.
                    Q.k1_2.b(icon, null, androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 22), colorValue2, fn, 432, 0);
                    break;
                } else {
                    fn.skipToGroupEnd();
                    break;
                }
            case 1:
                Composer fn2 = (Composer) composerArg;
                // Same skip rule as variant 0: with flags 2 and a skipping composer the group is
                // skipped, and with flags 3 it is drawn.
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn2.getSkipping()) {
                    String firstText = StringResources_androidKt.stringResource(2131821149, fn2);
                    boolean flagValue = this.flag;
                    String secondText = StringResources_androidKt.stringResource(2131821120, fn2);
                    fn2.startReplaceableGroup(5004770);
                    CalendarViewModel viewModel = (CalendarViewModel) this.subject;
                    // Remembers one ViewModelActions per view model instance. It is rebuilt when
                    // the instance changes or when nothing has been stored yet, so the callback
                    // keeps its identity across recompositions.
                    boolean modelChanged = fn2.changedInstance(viewModel);
                    Object remembered = fn2.rememberedValue();
                    if (modelChanged || remembered == Composer.Companion.getEmpty()) {
                        remembered = new ViewModelActions(viewModel, 4);
                        fn2.updateRememberedValue(remembered);
                    }
                    fn2.endReplaceableGroup();
                    // The flag from construction is passed as the third argument, and the last
                    // argument is a zero changed mask.
                    CalendarWidgets.QuestionPrompt(firstText, secondText, flagValue, (Function0) remembered, fn2, 0);
                    break;
                } else {
                    fn2.skipToGroupEnd();
                    break;
                }
            default:
                Composer fn3 = (Composer) composerArg;
                if ((((Number) flagsArg).intValue() & 3) != 2 || !fn3.getSkipping()) {
                    // True selects titleLarge and false selects headlineMedium. The colour always
                    // comes from the scheme's titleColor.
                    TextStyle textStyleSpec = this.flag ? Typography.titleLarge : Typography.headlineMedium;
                    long j = ColorTokens.schemeFor(fn3).titleColor;
                    q3_2.b((String) this.subject, null, j, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyleSpec, fn3, 0, 0, 65530);
                    break;
                } else {
                    fn3.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
