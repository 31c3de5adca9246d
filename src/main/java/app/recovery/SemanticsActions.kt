/*
 * A single function object whose behaviour is chosen by the kind fixed at construction. Each
 * invoke casts its argument to the type that kind expects, so a wrong argument throws
 * ClassCastException. The kinds fall into groups: semantics blocks that mark a heading or a polite
 * live region, no-ops, sort keys and text labels.
 */
package app.recovery

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import java.time.LocalDate
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData

// Shared callbacks selected by kind: semantics blocks, sort keys and labels.
internal class SemanticsActions(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        1 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        2 -> Unit
        3 -> Unit
        4 -> {
            (p as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        5 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        6 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        7 -> Unit
        8 -> Unit
        // Kinds 9 and 16 pass the value through. Kinds 12 and 17 turn a date into its epoch day,
        // so dates sort as Long.
        9 -> p as Long
        10 -> Unit
        11 -> Unit
        12 -> (p as LocalDate).toEpochDay()
        13 -> Unit
        14 -> Unit
        15 -> Unit
        16 -> p as Int
        17 -> (p as LocalDate).toEpochDay()
        18 -> Unit
        19 -> Unit
        20 -> {
            // Array values print their contents, so key "a" with [1, 2] gives "a : [1, 2]" instead
            // of an identity string.
            val entry = p as Map.Entry<*, *>
            val key = entry.key as String?
            "$key : ${entry.value.let { if (it is Array<*>) it.contentToString() else it }}"
        }
        21 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        22 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        23 -> {
            (p as SemanticsPropertyReceiver).heading()
            Unit
        }
        24 -> {
            (p as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        // Kind 25 labels an attendee as "guest " followed by the email. Kind 26 returns the bare
        // email.
        25 -> "guest ${(p as EventData.Attendee).email}"
        26 -> (p as AgendaItem.Person).email
        27 -> Unit
        28 -> {
            (p as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
            Unit
        }
        else -> (p as AgendaItem).id
    }
}
