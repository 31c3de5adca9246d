package app.recovery

// Measures the content 24dp wider on each side than the incoming maximum width
// and places it shifted left by that inset.
class PaddedLayoutMeasure : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        val scope = p1 as y0.F_2
        val measurable = p2 as y0.C_2
        val constraints = p3 as U0.a_2
        val inset = scope.n(24f)
        // With inset 48 and a maximum width of 360, content is measured 456 wide but the layout
        // reports 360, so 48 hangs over each side.
        val width = inset * 2 + U0.a_2.h(constraints.a)
        val placeable = measurable.b(U0.a_2.a(constraints.a, width, width, 0, 0, 12))
        val layoutWidth = U0.a_2.h(constraints.a)
        val layoutHeight = placeable.h
        val placement = OffsetAction(placeable, inset)
        return scope.k0(layoutWidth, layoutHeight, emptyMap<Any?, Any?>(), placement)
    }
}
