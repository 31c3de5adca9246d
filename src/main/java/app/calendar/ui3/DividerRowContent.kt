/*
 * Builds a column slot that shows a CheckLabel for the given flag.
 */
package app.calendar.ui3

import calendar.ui.CheckLabel

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal fun DividerRowContent(enabled: Boolean): @Composable ColumnScope.() -> Unit = {
    CheckLabel(enabled)
}
