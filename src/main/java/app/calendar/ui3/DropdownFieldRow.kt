/*
 * Draws a form row with an optional color swatch, a label and a drop-down arrow, and anchors a
 * DropdownMenu to that row inside the same Box. Whether the menu shows is read from expanded. Here
 * and in DropdownItems, expanded is only set back to false, on dismiss or on selection. The
 * entries themselves are built by DropdownItems from the same items, keys and callbacks.
 */
package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.calendar.ui2.ColorDot as ColorSwatch
import app.calendar.StyledText
import app.theme.Typography.bodyLarge as LabelTextStyle
import app.theme.appColors

/**
 * items pairs each key with its displayed label, and colorFor and iconFor are asked per key, where
 * null means draw nothing.
 */
class DropdownFieldRow(
    private val colorFor: @Composable (Any?) -> Color?, private val selectedKey: Any?,
    private val label: String, private val expanded: MutableState<Boolean>,
    private val items: List<Pair<Any?, String>>, private val onSelect: (Any?) -> Unit, private val iconFor: (Any?) -> ImageVector?
) {

    @Composable
    operator fun invoke(scope: RowScope) {

        Box {

            Row(verticalAlignment = Alignment.CenterVertically) {

                val swatch = colorFor(selectedKey)

                // The swatch and its 8dp gap appear only when colorFor returns a color for the
                // selected key.
                if (swatch != null) {
                    ColorSwatch(swatch)
                    Spacer(Modifier.width(8.dp))
                }

                // weight(1f) gives the label all leftover width, pushing the arrow to the row's
                // end.
                StyledText(label, LabelTextStyle, appColors().onSurfaceVariant, Modifier.weight(1f))

                Icon(
                    Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.padding(start = 4.dp).size(18.dp),
                    tint = appColors().onSurfaceVariant
                )

            }

            // remember keeps one dismiss lambda across recompositions, and a tap outside or back
            // press closes the menu.
            val onDismissRequest = remember { { expanded.value = false } }

            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = onDismissRequest,
                modifier = Modifier.background(appColors().surface, RectangleShape)
            ) {
                DropdownItems(items, selectedKey, onSelect, colorFor, iconFor, expanded)(this)
            }

        }

    }
}
