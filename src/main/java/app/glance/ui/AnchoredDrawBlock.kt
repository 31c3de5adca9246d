/*
 * Draws a linear progress indicator: a track across the full width in trackColor, then up to two
 * segments in indicatorColor whose ends come from four StateHolder values. Every stroke is as
 * thick as the drawing area is high and uses the same strokeCap. The holders are read on each
 * call, so each draw uses their current values.
 */
package app.glance.ui

import androidx.compose.ui.graphics.drawscope.DrawScope
import animation.StateHolder
import kotlin.jvm.internal.Lambda

internal class AnchoredDrawBlock(
    private val trackColor: Long,
    private val strokeCap: Int,
    private val firstLineHead: StateHolder,
    private val firstLineTail: StateHolder,
    private val indicatorColor: Long,
    private val secondLineHead: StateHolder,
    private val secondLineTail: StateHolder
) : Lambda<Unit>(1), Function1<DrawScope, Unit> {
    /**
     * Each holder's value is cast to Number, so a holder with a non-numeric value throws
     * ClassCastException here.
     */
    override operator fun invoke(drawScope: DrawScope) {
        // The stroke is as thick as the drawing area is high
        val height = drawScope.size.height

        // Track across the whole width
        ProgressIndicator.drawIndicatorLine(drawScope, 0F, 1f, trackColor, height, strokeCap)

        // Each line is drawn only while its head is ahead of its tail
        if ((firstLineHead.state.value as Number).toFloat() - (firstLineTail.state.value as Number).toFloat() > 0f) {
            ProgressIndicator.drawIndicatorLine(
                drawScope,
                (firstLineHead.state.value as Number).toFloat(),
                (firstLineTail.state.value as Number).toFloat(),
                indicatorColor,
                height,
                strokeCap
            )
        }

        // With head 0.7 and tail 0.3 the difference is 0.4, so the second segment is drawn; with
        // head and tail both at 0.5 the difference is 0 and the segment is skipped.
        if ((secondLineHead.state.value as Number).toFloat() - (secondLineTail.state.value as Number).toFloat() > 0f) {
            ProgressIndicator.drawIndicatorLine(
                drawScope,
                (secondLineHead.state.value as Number).toFloat(),
                (secondLineTail.state.value as Number).toFloat(),
                indicatorColor,
                height,
                strokeCap
            )
        }
    }
}
