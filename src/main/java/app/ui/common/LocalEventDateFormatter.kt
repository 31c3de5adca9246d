package app.ui.common

import androidx.compose.runtime.staticCompositionLocalOf
import app.calendar.EventDateFormatter

/**
 * The date formatter that AppTheme.ThemeContent provides to the screens under it. Read outside
 * the theme, it fails with "no Fmt".
 */
val LocalEventDateFormatter = staticCompositionLocalOf<EventDateFormatter> { error("no Fmt") }
