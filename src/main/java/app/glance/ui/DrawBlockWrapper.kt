/*
 * Replays one ProgressIndicator.linearIndicator call with captured arguments, so the composer can
 * run that call again on its own.
 */
package app.glance.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import runtime.ComposeUtils

internal class DrawBlockWrapper(
    private val modifier: Modifier,
    private val color: Long,
    private val trackColor: Long,
    private val strokeCap: Int,
    private val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Bit 1 is set on the captured flags before ComposeUtils.updateChangedFlags adjusts them.
        ProgressIndicator.linearIndicator(modifier, color, trackColor, strokeCap, composer, ComposeUtils.updateChangedFlags(changedFlags or 1))
    }
}
