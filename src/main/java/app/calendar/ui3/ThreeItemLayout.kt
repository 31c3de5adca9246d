package app.calendar.ui3

import androidx.compose.ui.layout.Placeable

/** Places three items vertically centered: at the start, at [middleX] and at the end. */
class ThreeItemLayout(private val leading: Placeable, private val layoutHeight: Int, private val middle: Placeable, private val middleX: Int, private val trailing: Placeable, private val layoutWidth: Int) : ((Placeable.PlacementScope) -> Unit) {

    override fun invoke(scope: Placeable.PlacementScope) {

        with(scope) {

            // Integer centering: a height of 48 and a child of 20 give a y of 14; a child taller
            // than the layout gets a negative offset.
            leading.placeRelative(0, (layoutHeight - leading.height) / 2)

            middle.placeRelative(middleX, (layoutHeight - middle.height) / 2)

            // The right edge sits at layoutWidth; placeRelative mirrors all three in RTL.
            trailing.placeRelative(layoutWidth - trailing.width, (layoutHeight - trailing.height) / 2)

        }

    }
}
