package app.calendar;

/**
 * Replays PlainText with the captured text, style, color and modifier. changed gets its low bit
 * set (0 becomes 1), and defaultFlags passes unchanged.
 */
public final class TextStyleLambda implements c4.e_2 {
    public final String text;
    public final I0.F_2 style;
    public final long color;
    public final f0.o_2 modifier;
    public final int changed;
    public final int defaultFlags;

    public TextStyleLambda(String text, I0.F_2 style, long color, f0.o_2 modifier, int changed, int defaultFlags) {
        this.text = text;
        this.style = style;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        int changedFlags = T.q_2.U(this.changed | 1);
        f0.o_2 modifier = this.modifier;
        int i = this.defaultFlags;
        ComponentsKt.PlainText(this.text, this.style, this.color, modifier, fn, changedFlags, i);
        return N3.k_2.a;
    }
}
