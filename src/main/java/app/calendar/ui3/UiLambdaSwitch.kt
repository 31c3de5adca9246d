/*
 * Maps an integer kind to one of several small functions: semantics setters for heading and
 * disabled, a DisplayMode name-to-icon lookup, a zone label, and ZoneOption fields.
 */
package app.calendar.ui3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.heading
import app.calendar.ViewModeIcon
import app.calendar.sync.DisplayMode
import me.galvoza.calendar.core.OtherZone

private class UiLambdaSwitch(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> (input as SemanticsPropertyReceiver).heading()
            1 -> (input as SemanticsPropertyReceiver).disabled()
            2 -> {
                val name = input as String
                // An unknown mode name gives null instead of throwing.
                DisplayMode.entries.firstOrNull { it.name == name }?.let { ViewModeIcon(it) }
            }
            // A null label falls back to prettyZoneName of the zone.
            3 -> (input as me.galvoza.calendar.core.OtherZone).label ?: prettyZoneName(input.zone)
            4 -> {
                (input as SemanticsPropertyReceiver).heading()
                input.disabled()
            }
            5 -> (input as SemanticsPropertyReceiver).disabled()
            6 -> (input as SemanticsPropertyReceiver).heading()
            7 -> "first " + (input as ZoneOption).id
            8 -> (input as ZoneOption).id
            9 -> (input as ZoneOption).offsetSeconds
            else -> (input as ZoneOption).id
        }
    }
}
