/*
 * Restart body for six composables chosen by variant: a confirm dialog, a dismissable label, a
 * month day cell, a ready item, a section header and a titled section. Three constructors fill the
 * same untyped fields in different layouts, and each branch casts them back, so the stored types
 * must fit the variant. The two int fields usually hold the changed mask and the defaults mask,
 * but variant 2 reverses them.
 */
package app.calendar;

import java.time.LocalDate;

import me.galvoza.calendar.data.Ready;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.InsightsComposablesKt;
import app.ui.common.CalendarWidgets;
import app.ui.common.ComposeWidgetsKt;
import calendar.ui.SectionComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ReadyContentLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int firstInt;
    public final int secondInt;

    /**
     * Used when the caller picks the variant itself. third is typed Function2 here, and variant 0
     * and the default branch cast it further to ComposableLambda.
     */
    public ReadyContentLambda(Object first, Object second, Function2 third, int firstInt, int secondInt, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Fixes variant 1. The action goes into first and the text into second, and case 1 reads them
     * back in that layout.
     */
    public ReadyContentLambda(String text, Function0 action, Modifier modifier, int firstInt, int secondInt) {
        this.variant = 1;
        this.second = text;
        this.first = action;
        this.third = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Fixes variant 2. Here firstInt is an argument to DayCell, while secondInt carries the
     * changed mask.
     */
    public ReadyContentLambda(LocalDate date, CalendarViewModel viewModel, int firstInt, Modifier modifier, int secondInt) {
        this.variant = 2;
        this.first = date;
        this.second = viewModel;
        this.firstInt = firstInt;
        this.third = modifier;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int changedFlags;
        int i;
        switch (this.variant) {
            case 0:
                Composer fn = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                // Example for the common layout: firstInt 4 becomes 5 before updateChangedFlags,
                // and secondInt is forwarded as the defaults mask.
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ComposableLambda composableLambda = (ComposableLambda) this.third;
                i = this.secondInt;
                CalendarWidgets.ConfirmDialog((Function0) this.first, (Function0) this.second, composableLambda, fn, changedFlags, i);
                break;
            case 1:
                Composer fn2 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                String str = (String) this.second;
                Modifier modifier = (Modifier) this.third;
                i = this.secondInt;
                // The label text comes from second and the dismiss action from first.
                ComponentsKt.DismissableLabel(str, (Function0) this.first, modifier, fn2, changedFlags, i);
                break;
            case 2:
                Composer fn3 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                // Variant 2 takes the mask from secondInt and passes firstInt as DayCell's third
                // argument; no defaults mask is passed.
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1);
                Modifier modifier2 = (Modifier) this.third;
                i = this.firstInt;
                AgendaMonthScreen.DayCell((LocalDate) this.first, (CalendarViewModel) this.second, i, modifier2, fn3, changedFlags);
                break;
            case 3:
                Composer fn4 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                Ready ready = (Ready) this.first;
                Function2 content = (Function2) this.third;
                int i2 = this.secondInt;
                // second must be an Modifier here, while third is the Function2 content.
                ComposeWidgetsKt.showReadyItem(ready, (Modifier) this.second, content, fn4, changedFlags, i2);
                break;
            case 4:
                Composer fn5 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                Function2 content2 = (Function2) this.third;
                int i3 = this.secondInt;
                // second is cast to Function2, so it must hold that type, not a String.
                SectionComposables.SectionHeader((String) this.first, (Function2) this.second, content2, fn5, changedFlags, i3);
                break;
            // Any variant from 5 upward, or below 0, lands here.
            default:
                Composer fn6 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1);
                ComposableLambda composableLambda2 = (ComposableLambda) this.third;
                int i4 = this.secondInt;
                InsightsComposablesKt.TitledSection((String) this.first, (String) this.second, composableLambda2, fn6, changedFlags, i4);
                break;
        }
        return Unit.INSTANCE;
    }
}
