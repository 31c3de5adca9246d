/*
 * Holds composable lambdas as fields, so screens can pass the same instances as slot contents
 * instead of building new ones on each use. The text and icons take their color from the current
 * ColorTokens scheme's content color. Both icon rows draw rowTrailingIcon with no content
 * description.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography

/** Composable slot contents shared by the calendar screens. */
internal object ComposeSlotLambda {
    /**
     * The AnimatedVisibilityScope receiver limits this to use as AnimatedVisibility content.
     */
    val emptyAgendaText: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.hub_agenda_empty),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            color = ColorTokens.schemeFor().contentColor,
            style = Typography.displaySmall,
        )
    }

    val titleRowContent: @Composable ColumnScope.() -> Unit = {
        PlainText(stringResource(R.string.hub_agenda_title), Typography.headlineMedium, ColorTokens.schemeFor().contentColor)
        Icon(rowTrailingIcon, contentDescription = null, tint = ColorTokens.schemeFor().contentColor)
    }

    /**
     * Emits nothing, for callers that need a column slot without content.
     */
    val emptyRowContent: @Composable ColumnScope.() -> Unit = { }

    val trailingIconRowContent: @Composable ColumnScope.() -> Unit = {
        Icon(rowTrailingIcon, contentDescription = null, tint = ColorTokens.schemeFor().contentColor)
    }

    /**
     * Ignores its argument and returns null without emitting anything.
     */
    val nullContent: @Composable (Any?) -> Any? = { null }
}
