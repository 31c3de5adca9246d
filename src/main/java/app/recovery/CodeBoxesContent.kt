package app.recovery

import Q.TextKt
import T.MutableState
import T.State
import androidx.compose.foundation.layout.LayoutWeightElement
import com.google.crypto.tink.shaded.protobuf.T_2
import style.Buttons
import theme.AppColors
import theme.AppTypography

// Lambdas of the verification code field: mode 0 draws the six code boxes,
// any other mode decorates the text field and shows a placeholder while it is empty.
class CodeBoxesContent(
    val mode: Int,
    val codeState: MutableState,
    val code: String,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // In mode 0 codeState holds the focus flag as a Boolean, in other modes the entered text
        // as a String; a value of the other type fails the cast.
        val state: State = codeState
        val modifier = f0.l_2.a
        when (mode) {
            0 -> {
                val composer = p2 as T.p_2
                val changed = (p3 as Number).toInt()
                // With changed = 16 the test holds, so drawing is skipped only while composer.C()
                // is also true; any other low bits force a redraw.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val rowModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                    val arrangement = y.g(8f, true, y.i_2(2, 17))
                    composer.W(693286680)
                    val rowPolicy = y.V_2.a(arrangement, f0.b_2.p, composer)
                    composer.W(-1323940314)
                    val rowKey = composer.P
                    val rowLocals = composer.n()
                    val rowConstructor = A0.i_2.b
                    val rowContent = y0.S_2.i(rowModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(rowConstructor)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, rowPolicy)
                    T.q_2.S(composer, A0.i_2.d, rowLocals)
                    val setRowKey = A0.i_2.f
                    if (composer.O || composer.K() != rowKey) {
                        T_2.t(rowKey, composer, rowKey, setRowKey)
                    }
                    T_2.u(0, rowContent, T.x0_2(composer), composer, 2058660585)
                    composer.W(1542421251)
                    // There are always six boxes, matching the six-character check on the submit
                    // button; characters past the sixth are never drawn.
                    for (index in 0 until 6) {
                        val focused = state.value as Boolean
                        // The box where the next digit goes is highlighted while the field has focus.
                        val active = focused && index == Math.min(code.length, 5)
                        val shape = F.e_2.a(12f)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        val boxModifier = androidx.compose.foundation.a_2.a(
                            androidx.compose.foundation.layout.c_2.f(
                                androidx.compose.foundation.layout.c_2.c(
                                    androidx.compose.foundation.layout.c_2.n(
                                        LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), false),
                                        0.0f,
                                        48f,
                                        1,
                                    ),
                                    1.0f,
                                ),
                                56f,
                                0.0f,
                                2,
                            ),
                            AppColors.current(composer).fieldBackground,
                            shape,
                        )
                        // The active box gets a thicker border in the highlight color; the rest
                        // get the plain field border.
                        val borderWidth = if (active) 1.5f else 1f
                        val borderColor: Long
                        if (active) {
                            composer.W(614520104)
                            borderColor = Buttons.highlightColor(composer)
                            composer.r(false)
                        } else {
                            composer.W(614520771)
                            borderColor = AppColors.current(composer).fieldBorder
                            composer.r(false)
                        }
                        val borderedModifier = m.w_2.b(boxModifier, borderWidth, borderColor, shape)
                        val center = f0.b_2.k
                        composer.W(733328855)
                        val boxPolicy = y.o_2.c(center, false, composer)
                        composer.W(-1323940314)
                        val boxKey = composer.P
                        val boxLocals = composer.n()
                        val boxConstructor = A0.i_2.b
                        val boxContent = y0.S_2.i(borderedModifier)
                        composer.Z()
                        if (composer.O) {
                            composer.m(boxConstructor)
                        } else {
                            composer.l0()
                        }
                        T.q_2.S(composer, A0.i_2.e, boxPolicy)
                        T.q_2.S(composer, A0.i_2.d, boxLocals)
                        val setBoxKey = A0.i_2.f
                        if (composer.O || composer.K() != boxKey) {
                            T_2.t(boxKey, composer, boxKey, setBoxKey)
                        }
                        T_2.u(0, boxContent, T.x0_2(composer), composer, 2058660585)
                        // Boxes past the end of the code show an empty string.
                        val digit = code.getOrNull(index)?.toString() ?: ""
                        val digitStyle = I0.F_2.a(
                            AppTypography.display, 0L, 0L, null, AppTypography.title.a.f, 0L, null, 0, 0L, null, null, 0,
                            0, 16777183,
                        )
                        TextKt.Text(
                            digit, null, AppColors.current(composer).text, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, digitStyle, composer, 0, 0, 65530,
                        )
                        composer.r(false)
                        composer.r(true)
                        composer.r(false)
                        composer.r(false)
                    }
                    T_2.x(composer, false, false, true, false)
                    composer.r(false)
                }
            }

            else -> {
                val inner = p1 as (Any?, Any?) -> Any?
                val composer = p2 as T.p_2
                val changedIn = (p3 as Number).toInt()
                // If neither bit of 6 is set in changedIn, bit 4 or 2 is added from
                // composer.h(inner); changedIn 0 with h true gives 4.
                val changed = if ((6 and changedIn) == 0) changedIn or (if (composer.h(inner)) 4 else 2) else changedIn
                // 18 means bit 2 set with bits 1 and 16 clear; only then, and only if composer.C()
                // is true, is drawing skipped.
                if ((changed and 0x13) == 18 && composer.C()) {
                    composer.P()
                } else {
                    composer.W(733328855)
                    val boxPolicy = y.o_2.c(f0.b_2.g, false, composer)
                    composer.W(-1323940314)
                    val boxKey = composer.P
                    val boxLocals = composer.n()
                    val boxConstructor = A0.i_2.b
                    val boxContent = y0.S_2.i(modifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(boxConstructor)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, boxPolicy)
                    T.q_2.S(composer, A0.i_2.d, boxLocals)
                    val setBoxKey = A0.i_2.f
                    if (composer.O || composer.K() != boxKey) {
                        T_2.t(boxKey, composer, boxKey, setBoxKey)
                    }
                    T_2.u(0, boxContent, T.x0_2(composer), composer, 2058660585)
                    composer.W(916153908)
                    // In this mode code is the placeholder text. It is shown only while the
                    // entered value is empty, and it is emitted before inner in the same box.
                    if ((state.value as String).length == 0) {
                        val placeholderStyle = AppTypography.body
                        val placeholderColor = AppColors.current(composer).textSecondary
                        TextKt.Text(
                            code, null, placeholderColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, placeholderStyle, composer, 0, 1572864, 65530,
                        )
                    }
                    composer.r(false)
                    // Only the bits under 0xe are passed on: changed 6 stays 6, and changed 18
                    // becomes 2.
                    inner(composer, changed and 0xe)
                    composer.r(false)
                    composer.r(true)
                    composer.r(false)
                    composer.r(false)
                }
            }
        }
        return Unit
    }
}
