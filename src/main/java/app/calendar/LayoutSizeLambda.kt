/*
 * Two lambdas tie a FlingScrollConnection to layout: one sets layer alpha to one minus its offset,
 * and the other stores the measured height, raised to at least 1 pixel.
 */
package app.calendar

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntSize

private fun LayoutSizeLambda(holder: FlingScrollConnection) = { dragState: GraphicsLayerScope ->

    val progress = holder.offset.value
    dragState.alpha = 1f - progress
}

private fun SizeChangedLambda(holder: FlingScrollConnection) = { dragState: IntSize ->

    val heightPx = dragState.height
    val safeHeightPx = maxOf(heightPx, 1)
    holder.heightPx = safeHeightPx
}
