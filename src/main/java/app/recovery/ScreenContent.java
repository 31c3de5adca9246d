/*
 * Holds either a title or a change callback, plus two booleans, a c4.a_2 and a flags word, and
 * forwards them with the composer argument on each j call. Variant 0 comes from the callback
 * constructor and calls SignupForms.AgreementCheckbox; variant 1 comes from the title constructor
 * and calls InsightsComposablesKt.SelectableChip. Both return N3.k_2.a.
 */
package app.recovery;

import app.calendar.ui3.InsightsComposablesKt;

public final class ScreenContent implements c4.e_2 {
    public final int variant;
    /**
     * Either a String title or a c4.c_2 callback, cast back in j according to variant.
     */
    public final Object $payload;
    public final boolean $checked;
    public final boolean $enabled;
    public final c4.a_2 $colors;
    /**
     * Despite its name, used as the flags word: j sets bit 1 on it before T.q_2.U, so 8 becomes 9.
     */
    public final int $selected;

    public ScreenContent(String title, boolean checked, boolean enabled, c4.a_2 colors, int selected) {
        this.variant = 1;
        this.$payload = title;
        this.$checked = checked;
        this.$enabled = enabled;
        this.$colors = colors;
        this.$selected = selected;
    }

    public ScreenContent(boolean checked, boolean enabled, c4.a_2 colors, c4.c_2 onChange, int selected) {
        this.variant = 0;
        this.$checked = checked;
        this.$enabled = enabled;
        this.$colors = colors;
        this.$payload = onChange;
        this.$selected = selected;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                int updatedFlags = T.q_2.U(this.$selected | 1);
                SignupForms.AgreementCheckbox(this.$checked, this.$enabled, this.$colors, (c4.c_2) this.$payload, composer, updatedFlags);
                return N3.k_2.a;
            }
            default: {
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                int updatedFlags = T.q_2.U(this.$selected | 1);
                // The String cast holds only for the title constructor, which is the only one that
                // sets variant 1.
                InsightsComposablesKt.SelectableChip((String) this.$payload, this.$checked, this.$enabled, this.$colors, composer, updatedFlags);
                return N3.k_2.a;
            }
        }
    }
}
