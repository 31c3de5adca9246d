/*
 * Picks one small callback by kind: hex byte formatting, a JSON offset string, agenda item
 * getters, halving, semantics setters (heading or a polite live region) and fade-based content
 * transforms. Many semantics kinds only check the argument type and return Unit. Kind 20 and any
 * kind outside 0 to 28 fall to the else branch.
 */
package me.galvoza.calendar.core

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion

/** Small shared callbacks for formatting, agenda items, semantics and content transitions. */
class UiLambda(val kind: Int) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any = when (kind) {
        // Bytes format as two lowercase hex digits, with negatives shown unsigned: 10 gives 0a and
        // -1 gives ff.
        0 -> String.format("%02x", p1 as Byte)
        1 -> {
            // Only the cast runs, so a non-Boolean argument throws ClassCastException.
            p1 as Boolean
            Unit
        }
        // The offset goes in unquoted: 90 gives {"offsetMinutes":90} and -60 gives
        // {"offsetMinutes":-60}.
        2 -> "{\"offsetMinutes\":${p1 as Int}}"
        3 -> (p1 as AgendaItem).start
        // True for items that are not all-day.
        4 -> !(p1 as AgendaItem).allDay
        5 -> (p1 as AgendaItem).alarms
        6 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        7 -> {
            (p1 as SemanticsPropertyReceiver).heading()
            Unit
        }
        8 -> {
            p1 as AnimatedContentTransitionScope<*>
            // The fade ends at 240 ms while the scale runs to 300 ms, and the exit fade takes 140
            // ms.
            val enter = fadeIn(tween(240))
            val scaleSpec = tween<Float>(300)
            val origin = TransformOrigin.Center
            // fade in together with a slight scale-up from 95 %
            val combined = enter + scaleIn(scaleSpec, 0.95f, origin)
            val exit = fadeOut(tween(140))
            ContentTransform(combined, exit)
        }
        9 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        // Integer division truncates toward zero, so 7 gives 3 and -7 gives -3.
        10 -> (p1 as Int) / 2
        11 -> (p1 as Int) / 2
        12 -> {
            p1 as AnimatedContentTransitionScope<*>
            // A plain cross-fade, quicker than kind 8's and without scaling.
            val enter = fadeIn(tween(200))
            val exit = fadeOut(tween(120))
            ContentTransform(enter, exit)
        }
        13 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        14 -> {
            (p1 as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        15 -> {
            (p1 as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        16 -> {
            (p1 as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        17 -> {
            (p1 as SemanticsPropertyReceiver).heading()
            Unit
        }
        18 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        19 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        21 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        22 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        23 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        24 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        25 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        26 -> {
            (p1 as SemanticsPropertyReceiver).heading()
            Unit
        }
        27 -> {
            (p1 as SemanticsPropertyReceiver).heading()
            Unit
        }
        28 -> {
            (p1 as SemanticsPropertyReceiver).heading()
            Unit
        }
        else -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
    }
}
