/*
 * Holds the app's light and dark palettes as fixed ARGB values, exposes the active one through a
 * static composition local that falls back to the light scheme, and supplies the sRGB math used to
 * adapt colors to it. Colors parsed from hex text pass through toPerceptual, and in a dark scheme
 * parseColorFor lightens them further with ensureContrast until they reach 3:1 against the dark
 * background. contrastRatio underlies ensureContrast, ensureAccent and findContrastingColor, which
 * all test against the same 3:1 threshold.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

object ColorTokens {
    /**
     * Arguments are positional; only the thirteenth goes through toPerceptual, so that entry is
     * computed when the object is first initialized rather than stored as written.
     */
    val LIGHT_SCHEME: ThemeColors = ThemeColors(
        false,
        Color(4294704382L),
        Color(4294967295L),
        Color(4294047225L),
        Color(4293455089L),
        Color(4294704382L),
        Color(4294967295L),
        Color(4294047225L),
        Color(4294967295L),
        Color(4281073919L),
        Color(4281073919L),
        Color(4281073919L),
        toPerceptual(Color(4292617766L)),
        Color(4279704092L),
        Color(4284705652L),
        Color(4291680225L),
        Color(4279373363L),
        Color.White,
        Color(1192365619),
        Color(1298361204),
    )
    val DARK_SCHEME: ThemeColors = ThemeColors(
        true,
        Color(4278914318L),
        Color(4279375127L),
        Color(4279901472L),
        Color(4280428074L),
        Color(4279375127L),
        Color(4279901472L),
        Color(4280954676L),
        Color(4280428074L),
        Color(4286209279L),
        Color(4286209279L),
        Color(4290159615L),
        toPerceptual(Color(4293870660L)),
        Color(4294967295L),
        Color(4287931320L),
        Color(4281481278L),
        Color(4294967295L),
        Color(4278914318L),
        Color(2566914048L),
        Color(4283060826L),
    )
    val ACCENT: Color = Color(4286204670L)
    /**
     * The default value is LIGHT_SCHEME, so the light scheme is the default.
     */
    val DEFAULT_SCHEME: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf { LIGHT_SCHEME }

    /** The palette around the caller, as AppTheme.ThemeContent provides it. */
    val current: ThemeColors
        @Composable @ReadOnlyComposable get() = DEFAULT_SCHEME.current

    /**
     * Decodes each channel to linear light, mixes the channels with fixed weights (output red and
     * green draw only on red and green input, output blue on all three), then re-encodes and keeps
     * alpha. Each row of weights sums to about 1, so white stays white: linear 1,1,1 gives a red
     * of 1.0001, which encodeSrgb clamps to 1.
     */
    fun toPerceptual(providedColor: Color): Color {
        val r = decodeSrgb(providedColor.red)
        val g = decodeSrgb(providedColor.green)
        val b = decodeSrgb(providedColor.blue)
        val r_perceptual = r * 0.8226f + g * 0.1775f
        val g_perceptual = r * 0.0332f + g * 0.9668f
        val b_perceptual = r * 0.0171f + g * 0.0724f + b * 0.9103f
        return Color(
            encodeSrgb(r_perceptual),
            encodeSrgb(g_perceptual),
            encodeSrgb(b_perceptual),
            providedColor.alpha,
            ColorSpaces.Srgb
        )
    }

    /**
     * Standard sRGB encoding: linear below 0.0031308, otherwise 1.055 times v to the power 1/2.4
     * minus 0.055, so v = 1 gives 1.0. The clamp matters because the mixing in toPerceptual can
     * push a channel just past 1.
     */
    fun encodeSrgb(v: Float): Float =
        (
            if (v <= 0.0031308f) {
                v * 12.92f
            } else {
                Math.pow(v.toDouble(), 0.41666666f.toDouble()).toFloat() * 1.055f - 0.055f
            }
        ).coerceIn(0f, 1f)

    /**
     * Inverse of encodeSrgb; it does not clamp, so it expects channel values already in 0..1.
     */
    fun decodeSrgb(v: Float): Float =
        if (v <= 0.04045f) v / 12.92f else Math.pow(((v + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()

    /**
     * Ratio of relative luminances, symmetric in its arguments: white against black gives (1 +
     * 0.05) / (0 + 0.05) = 21, and two identical colors give 1.
     */
    fun contrastRatio(foreground: Color, background: Color): Float {
        val l_f = foreground.luminance()
        val l_b = background.luminance()
        return (kotlin.math.max(l_f, l_b) + 0.05f) / (kotlin.math.min(l_f, l_b) + 0.05f)
    }

    /**
     * Reads the provided scheme straight from a Composer, for callers outside a composable
     * function; with no provider above it, this yields LIGHT_SCHEME.
     */
    @OptIn(InternalComposeApi::class)
    @JvmStatic
    fun schemeFor(p: Composer): ThemeColors = p.consume(DEFAULT_SCHEME)

    /**
     * Only a dark scheme changes the parsed color. Because parseHexColor falls back to
     * LIGHT_SCHEME.primary, an unparsable string in a dark scheme comes back as
     * DARK_SCHEME.primary.
     */
    fun parseColorFor(hex: String, p: Composer): Color {
        val c = parseHexColor(hex)
        return if (schemeFor(p).isDark) ensureContrast(c) else c
    }

    /** Dark text when white would not reach a 3:1 contrast against [bg], white otherwise. */
    fun ensureAccent(bg: Color): Color =
        if (1.05f / (bg.luminance() + 0.05f) < 3.0f) Color(4279373363L) else Color.White

    fun ensureContrast(c: Color): Color {
        // The light primary swaps straight to the dark primary instead of being lightened step by
        // step.
        if (c == LIGHT_SCHEME.primary) {
            return DARK_SCHEME.primary
        }

        val background: Color = DARK_SCHEME.background
        val target = 3.0f
        var current = c

        // Lightens the color towards white until it stands out on the dark background.
        while (contrastRatio(current, background) < target) {
            // Each step covers a tenth of the remaining gap to white, so the steps shrink as the
            // color gets lighter.
            current = lerp(current, Color.White, 0.1f)
        }
        return current
    }

    fun parseHexColor(input: String): Color {
        // Accepts exactly six hex digits after at most one leading '#': "#336699" parses to
        // 0x336699, which the OR with 0xFF000000 makes fully opaque. Any other length or non-hex
        // text falls back to LIGHT_SCHEME.primary.
        return input.removePrefix("#").takeIf { it.length == 6 }?.let { it.toIntOrNull(16) }?.let {
            val c = Color(it.toLong() or 0xFF000000L)
            // The light primary skips toPerceptual, which could change it, so the equality check
            // in ensureContrast still recognises it.
            if (c == LIGHT_SCHEME.primary) {
                return c
            }
            toPerceptual(c)
        } ?: LIGHT_SCHEME.primary
    }

    fun findContrastingColor(standOut: ThemeColors, input: Color): Color {
        // Up to 30 steps from the input towards the content color; the first one that contrasts
        // with every reference color wins.
        // Each step moves a tenth of the way towards the content color.
        val candidates = generateSequence(input) { lerp(it, standOut.onSurface, 0.1f) }.take(30).iterator()
        while (candidates.hasNext()) {
            val candidate = candidates.next()
            // The first candidate is the input itself, so an input that already reaches 3:1
            // against background, surface and surfaceVariant comes back unchanged.
            val references = listOf(standOut.background, standOut.surface, standOut.surfaceVariant)
            if (references.all { ref -> contrastRatio(candidate, ref) >= 3.0f }) {
                return candidate
            }
        }
        // Reached when none of the 30 candidates passes; onSurface is returned without a contrast
        // check of its own.
        return standOut.onSurface
    }
}

/** The palette around the caller, as AppTheme.ThemeContent provides it. */
@Composable
@ReadOnlyComposable
fun appColors(): ThemeColors = ColorTokens.DEFAULT_SCHEME.current
