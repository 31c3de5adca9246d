package app.calendar;

/**
 * Replays StyledText with all captured arguments. Only changed is altered, getting its low bit set
 * (8 becomes 9), while defaultFlags passes unchanged.
 */
public final class TextFieldLambda implements c4.e_2 {
    public final String text;
    public final I0.F_2 style;
    public final long color;
    public final f0.o_2 modifier;
    public final T0.i_2 alignment;
    public final float scale;
    public final int changed;
    public final int defaultFlags;

    public TextFieldLambda(String text, I0.F_2 style, long color, f0.o_2 modifier, T0.i_2 alignment, float scale, int changed, int defaultFlags) {
        this.text = text;
        this.style = style;
        this.color = color;
        this.modifier = modifier;
        this.alignment = alignment;
        this.scale = scale;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        int changedFlags = T.q_2.U(this.changed | 1);
        ComponentsKt.StyledText(this.text, this.style, this.color, this.modifier, this.alignment, this.scale, fn, changedFlags, this.defaultFlags);
        return N3.k_2.a;
    }
}
