/*
 * Captures fourteen values for CalendarUiHelpers.showSectionCard and replays them, plus the
 * composer argument, on each j call, returning N3.k_2.a. The stored values never change, so every
 * call passes the same arguments in constructor order.
 */
package app.recovery;

import util.CalendarUiHelpers;

public final class FormContent2 implements c4.e_2 {
    public final String $title;
    public final c4.c_2 $onValueChange;
    public final String $subtitle;
    public final boolean $enabled;
    public final boolean $selected;
    public final f0.o_2 $modifier;
    public final int $minLines;
    public final int $maxLines;
    public final boolean $checked;
    public final boolean $expanded;
    public final c4.a_2 $onLongPress;
    public final int $updateChangedFlags;
    public final int $changedFlags2;
    public final int $defaultFlags;

    public FormContent2(String title, c4.c_2 onValueChange, String subtitle, boolean enabled, boolean selected, f0.o_2 modifier, int minLines, int maxLines, boolean checked, boolean expanded,
            c4.a_2 onLongPress, int updateChangedFlags, int changedFlags2, int defaultFlags) {
        this.$title = title;
        this.$onValueChange = onValueChange;
        this.$subtitle = subtitle;
        this.$enabled = enabled;
        this.$selected = selected;
        this.$modifier = modifier;
        this.$minLines = minLines;
        this.$maxLines = maxLines;
        this.$checked = checked;
        this.$expanded = expanded;
        this.$onLongPress = onLongPress;
        this.$updateChangedFlags = updateChangedFlags;
        this.$changedFlags2 = changedFlags2;
        this.$defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 composer = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        // Only the first flags word gets bit 1 set before T.q_2.U: a stored 4 becomes 5.
        int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
        // changedFlags2 goes through T.q_2.U without the extra bit, and defaultFlags below is
        // passed exactly as stored.
        int updatedFlags2 = T.q_2.U(this.$changedFlags2);
        int defaultFlags = this.$defaultFlags;
        // The argument order must match showSectionCard's parameter order; swapping the two
        // boolean pairs would compile but change behaviour.
        CalendarUiHelpers.showSectionCard(this.$title, this.$onValueChange, this.$subtitle, this.$enabled, this.$selected, this.$modifier, this.$minLines, this.$maxLines, this.$checked, this.$expanded, this.$onLongPress, composer, updatedFlags, updatedFlags2, defaultFlags);
        return N3.k_2.a;
    }
}
