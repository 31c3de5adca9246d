/*
 * Builds one DropdownMenuItem per entry of items inside a menu's column. The entry whose key
 * equals selectedKey by == gets semi-bold text and a trailing check. Picking an entry first
 * reports its key through onSelect, then closes the menu by setting expanded to false.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import app.calendar.ui2.ColorDot as ColorSwatch

class DropdownItems(
    private val items: List<Pair<Any?, String>>, private val selectedKey: Any?,
    private val onSelect: (Any?) -> Unit, private val colorFor: @Composable (Any?) -> Color?,
    private val iconFor: (Any?) -> ImageVector?, private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {

        items.forEach { (key, label) ->

            val selected = key == selectedKey

            // Keyed on onSelect and key, so each entry keeps its click lambda until either
            // changes.
            val onClick = remember(onSelect, key) {
                {
                    onSelect(key)
                    expanded.value = false
                }
            }

            // colorFor is called for every entry, but iconFor only for entries without a color.
            // When both are null, the item has no leading icon.
            val color = colorFor(key)

            // A color swatch takes precedence over an icon
            val leadingIcon: (@Composable () -> Unit)? = if (color != null) {
                { ColorSwatch(color) }
            } else {
                val icon = iconFor(key)
                if (icon != null) {
                    { Icon(icon, contentDescription = null) }
                } else {
                    null
                }
            }

            DropdownMenuItem(

                text = { Text(label, fontWeight = if (selected) FontWeight.SemiBold else null) },
                onClick = onClick,
                leadingIcon = leadingIcon,
                trailingIcon = { if (selected) Icon(Icons.Rounded.Check, contentDescription = null) }

            )

        }

    }
}
