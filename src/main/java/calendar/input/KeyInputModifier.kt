/*
 * Builds a key-event modifier for a text field. It keeps two objects per composition, an I.r0_2
 * and a Q_2, and bundles them with the constructor values into a v0_2. It then returns what a_2.a
 * gives for a kind-0 SwitchFunction bound to that object's process method.
 */
package calendar.input

import G.C_2
import G.L0_2
import G.O0_2
import G.Q_2
import G.v0_2
import kotlin.jvm.internal.Lambda

class KeyInputModifier(val viewModel: L0_2, val scrollState: I.n0_2, val inputSession: O0.w_2, val editable: Boolean, val singleLine: Boolean, val imeOptions: O0.p_2, val composingRegion: O0_2?, val keyHandlerState: C_2, val flags: Int) : Lambda<f0.o_2>(3), Function3<f0.o_2, T.p_2, Int, f0.o_2> {
    override fun invoke(modifier: f0.o_2, composer: T.p_2, changed: Int): f0.o_2 {
        // Remembered selection state, kept across recompositions
        var rememberedState = t.h_2.b(2057323757, -492369756, composer)
        val empty = T.l_2.a
        // A new object is made and handed to composer.i0 only when the T.l_2.a marker comes back;
        // otherwise the instance from an earlier pass is reused.
        if (rememberedState == empty) {
            rememberedState = I.r0_2()
            composer.i0(rememberedState)
        }
        composer.r(false)
        val deadKeyState = rememberedState as I.r0_2
        composer.W(-492369756)
        var rememberedCombiner = composer.K()
        // The Q_2 instance follows the same reuse pattern, under the same key.
        if (rememberedCombiner == empty) {
            rememberedCombiner = Q_2()
            composer.i0(rememberedCombiner)
        }
        composer.r(false)
        val keyCombiner = rememberedCombiner as Q_2
        // A fresh v0_2 is built on every call, but the two remembered objects passed into it
        // persist between calls.
        val keyInput = v0_2(this.viewModel, this.scrollState, this.inputSession, this.editable, this.singleLine, deadKeyState, this.imeOptions, this.composingRegion, keyCombiner, this.keyHandlerState, this.flags)
        val result = androidx.compose.ui.input.key.a_2.a(f0.l_2.a,
                SwitchFunction(1, keyInput, v0_2::class.java, "process", "process-ZmokQxo(Landroid/view/KeyEvent;)Z", 0, 0))
        composer.r(false)
        return result
    }
}
