package app.theme

import l0.D_2
import l0.s_2
import T.S0_2
import T.p_2
import O3.q_2

/**
 * Light and dark color schemes, plus sRGB and contrast helpers that fit custom colors to them.
 */
object ColorTokens {
    val LIGHT_SCHEME: ThemeColors = ThemeColors(
        false,
        D_2.c(4294704382L),
        D_2.c(4294967295L),
        D_2.c(4294047225L),
        D_2.c(4293455089L),
        D_2.c(4294704382L),
        D_2.c(4294967295L),
        D_2.c(4294047225L),
        D_2.c(4294967295L),
        D_2.c(4281073919L),
        D_2.c(4281073919L),
        D_2.c(4281073919L),
        toPerceptual(D_2.c(4292617766L)),
        D_2.c(4279704092L),
        D_2.c(4284705652L),
        D_2.c(4291680225L),
        D_2.c(4279373363L),
        s_2.c,
        D_2.b(1192365619),
        D_2.b(1298361204),
    )
    val DARK_SCHEME: ThemeColors = ThemeColors(
        true,
        D_2.c(4278914318L),
        D_2.c(4279375127L),
        D_2.c(4279901472L),
        D_2.c(4280428074L),
        D_2.c(4279375127L),
        D_2.c(4279901472L),
        D_2.c(4280954676L),
        D_2.c(4280428074L),
        D_2.c(4286209279L),
        D_2.c(4286209279L),
        D_2.c(4290159615L),
        toPerceptual(D_2.c(4293870660L)),
        D_2.c(4294967295L),
        D_2.c(4287931320L),
        D_2.c(4281481278L),
        D_2.c(4294967295L),
        D_2.c(4278914318L),
        D_2.c(2566914048L),
        D_2.c(4283060826L),
    )
    val ACCENT: Long = D_2.c(4286204670L)
    /**
     * LazyValueFactory(0) yields LIGHT_SCHEME, so the light scheme is the default.
     */
    val DEFAULT_SCHEME: S0_2 = S0_2(LazyValueFactory(0))

    /**
     * Converts to linear light, mixes the channels and re-encodes, keeping alpha. Output red and
     * green ignore input blue, and each weight row sums to about 1, so grays stay gray.
     */
    fun toPerceptual(providedColor: Long): Long {
        val r = decodeSrgb(s_2.h(providedColor))
        val g = decodeSrgb(s_2.g(providedColor))
        val b = decodeSrgb(s_2.e(providedColor))
        val r_perceptual = r * 0.8226f + g * 0.1775f
        val g_perceptual = r * 0.0332f + g * 0.9668f
        val b_perceptual = r * 0.0171f + g * 0.0724f + b * 0.9103f
        return D_2.a(
            encodeSrgb(r_perceptual),
            encodeSrgb(g_perceptual),
            encodeSrgb(b_perceptual),
            s_2.d(providedColor),
            m0.d_2.c
        )
    }

    /**
     * Standard sRGB encoding; 0.41666666 is 1/2.4, the inverse of the decoding exponent.
     */
    fun encodeSrgb(v: Float): Float =
        Y2.a_2.o(
            if (v <= 0.0031308f) {
                v * 12.92f
            } else {
                Math.pow(v.toDouble(), 0.41666666f.toDouble()).toFloat() * 1.055f - 0.055f
            }, 0f, 1f
        )

    /**
     * Example: 0.5 decodes to (0.555/1.055)^2.4, about 0.214.
     */
    fun decodeSrgb(v: Float): Float =
        if (v <= 0.04045f) v / 12.92f else Math.pow(((v + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()

    /**
     * Argument order does not matter; equal values give 1, and values 1 and 0 give 1.05/0.05 = 21.
     */
    fun contrastRatio(foreground: Long, background: Long): Float {
        val l_f = D_2.u(foreground)
        val l_b = D_2.u(background)
        return (kotlin.math.max(l_f, l_b) + 0.05f) / (kotlin.math.min(l_f, l_b) + 0.05f)
    }

    fun schemeFor(p: p_2): ThemeColors = p.k(DEFAULT_SCHEME) as ThemeColors

    fun parseColorFor(hex: String, p: p_2): Long {
        val c = parseHexColor(hex)
        return if (schemeFor(p).isDark) ensureContrast(c) else c
    }

    /** Dark text when white would not reach a 3:1 contrast against [bg], white otherwise. */
    fun ensureAccent(bg: Long): Long =
        if (1.05f / (D_2.u(bg) + 0.05f) < 3.0f) D_2.c(4279373363L) else s_2.c

    fun ensureContrast(c: Long): Long {
        // The light primary is swapped for the dark primary rather than lightened.
        if (s_2.c(c, LIGHT_SCHEME.primary)) {
            return DARK_SCHEME.primary
        }

        val background: Long = DARK_SCHEME.background
        val target = 3.0f
        var current = c

        // Lightens the color towards white until it stands out on the dark background.
        while (contrastRatio(current, background) < target) {
            current = D_2.t(current, s_2.c, 0.1f)
        }
        return current
    }

    fun parseHexColor(input: String): Long {
        // Only six hex digits are accepted, and anything else gives the light primary; alpha is
        // forced opaque, so a parsed 0x3366CC becomes 0xFF3366CC.
        return k4.n_2.i0(input, "#").takeIf { it.length == 6 }?.let { k4.v_2.T(16, it) }?.let {
            val c = D_2.c(it.toLong() or 0xFF000000L)
            // Returning the light primary unconverted lets ensureContrast recognise it later.
            if (s_2.c(c, LIGHT_SCHEME.primary)) {
                return c
            }
            toPerceptual(c)
        } ?: LIGHT_SCHEME.primary
    }

    fun findContrastingColor(standOut: ThemeColors, input: Long): Long {
        // Up to 30 steps from the input towards the content color; the first one that contrasts
        // with every reference color wins.
        val candidates = j4.i_2.w0(j4.i_2.t0(ActionHandler(0, standOut), s_2(input)), 30).iterator()
        while (candidates.hasNext()) {
            val candidate = (candidates.next() as s_2).a
            val references = q_2.N(arrayOf(s_2(standOut.background), s_2(standOut.surface), s_2(standOut.surfaceVariant)))
            if (references.all { ref -> contrastRatio(candidate, (ref as s_2).a) >= 3.0f }) {
                return candidate
            }
        }
        // Falls back to the content color when none of the 30 steps qualifies.
        return standOut.content
    }
}
