package app.calendar;

/**
 * Replays LabeledButton with the captured icon, text, action, modifier and color. changed gets its
 * low bit set (12 becomes 13), and defaultFlags passes unchanged.
 */
public final class BorderedTextLambda implements c4.e_2 {
    public final p0.f_2 icon;
    public final String text;
    public final c4.a_2 action;
    public final f0.o_2 modifier;
    public final long color;
    public final int changed;
    public final int defaultFlags;

    public BorderedTextLambda(p0.f_2 icon, String text, c4.a_2 action, f0.o_2 modifier, long color, int changed, int defaultFlags) {
        this.icon = icon;
        this.text = text;
        this.action = action;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        T.p_2 fn = (T.p_2) composerArg;
        ((Integer) flagsArg).intValue();
        int changedFlags = T.q_2.U(this.changed | 1);
        int i = this.defaultFlags;
        ComponentsKt.LabeledButton(this.icon, this.text, this.action, this.modifier, this.color, fn, changedFlags, i);
        return N3.k_2.a;
    }
}
