package app.theme

import androidx.compose.ui.graphics.Color

// The palette's colours under the role names the search and details screens read them by.

/** Main text. */
val ThemeColors.text: Color get() = onSurface

/** Main text of input fields. */
val ThemeColors.textPrimary: Color get() = onSurface

/** Secondary text and icons. */
val ThemeColors.textSecondary: Color get() = onSurfaceVariant

/** Titles of the details panel. */
val ThemeColors.heading: Color get() = onSurface

/** Links in text. */
val ThemeColors.link: Color get() = primary

/** Destructive actions (delete). */
val ThemeColors.danger: Color get() = error

/** Background of input fields; each palette has its own. */
val ThemeColors.fieldBackground: Color get() = field

/** Background of input fields in the dark palette (the current palette is dark then). */
val ThemeColors.fieldBackgroundDark: Color get() = field
