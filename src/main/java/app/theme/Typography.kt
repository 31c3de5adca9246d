package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Text styles of the app theme. */
object Typography {
    // Display
    @JvmField val displayLarge = createStyle(34, 40)
    @JvmField val displayMedium = createStyle(28, 34)
    @JvmField val displaySmall = createStyle(20, 26)

    /**
     * Every style built here uses the bold family with weight Bold. Size and line height are both
     * in sp. The display styles keep the height 6 above the size, e.g. 34 and 40.
     */
    @JvmStatic
    fun createStyle(size: Int, height: Int): TextStyle {
        return TextStyle(fontSize = size.sp, fontWeight = FontWeight.Bold, fontFamily = app.theme.AppThemeDefaults.fontFamilyBold, lineHeight = height.sp)
    }

    /**
     * Same shape as createStyle, but uses the default family and a weight chosen by the caller.
     */
    @JvmStatic
    fun createStyleWithWeight(size: Int, height: Int, weight: FontWeight): TextStyle {
        return TextStyle(fontSize = size.sp, fontWeight = weight, fontFamily = app.theme.AppThemeDefaults.fontFamilyDefault, lineHeight = height.sp)
    }

    // Headline
    @JvmField val headlineLarge = createStyleWithWeight(16, 22, FontWeight.SemiBold)
    @JvmField val headlineMedium = createStyleWithWeight(15, 21, FontWeight.Normal)
    @JvmField val headlineSmall = createStyleWithWeight(15, 21, FontWeight.Medium)
    /** A screen's own heading (the insights screen). */
    @JvmField val headline = headlineLarge

    // Title
    @JvmField val titleLarge = createStyleWithWeight(15, 21, FontWeight.SemiBold)
    @JvmField val titleMedium = createStyleWithWeight(13, 18, FontWeight.Normal)
    @JvmField val titleSmall = createStyleWithWeight(13, 18, FontWeight.SemiBold)
    /** Titles of the cards on a screen (insights sections). */
    @JvmField val sectionTitle = titleSmall
    /** Labels of the full-width pill buttons (remove, delete). */
    @JvmField val button = titleLarge

    // Body
    @JvmField val bodyLarge = createStyleWithWeight(12, 16, FontWeight.Normal)
    /**
     * bodyMedium and bodySmall share size 11 and height 14 and differ only in weight.
     */
    @JvmField val bodyMedium = createStyleWithWeight(11, 14, FontWeight.Normal)
    @JvmField val bodySmall = createStyleWithWeight(11, 14, FontWeight.SemiBold)
    /** Short notes under a control (a feed refresh's outcome). */
    @JvmField val small = bodyMedium

    // Label
    @JvmField val labelLarge = createStyleWithWeight(11, 14, FontWeight.SemiBold).copy(letterSpacing = 0.6.sp)

    @JvmField val labelMedium = createStyleWithWeight(10, 13, FontWeight.Medium)

    // Role names of the form rows, search and details screens.
    /** Plain running text (fields, result lines). */
    @JvmField val body = bodyLarge
    /** Section captions above a group of rows. */
    @JvmField val caption = labelMedium
    /** Chip and button labels. */
    @JvmField val label = labelLarge
    /** Sheet titles. */
    @JvmField val title = titleLarge
}
