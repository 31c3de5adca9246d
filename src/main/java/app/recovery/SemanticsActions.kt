package app.recovery

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import java.time.LocalDate
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData

// Shared callbacks selected by kind: semantics blocks, sort keys and labels.
internal class SemanticsActions(private val kind: Int) : (Any?) -> Any? {
    /**
     * kind picks the branch, and each branch casts p to its own type, so a value of another type
     * throws ClassCastException. Any kind not listed reads an AgendaItem id.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        1 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        2 -> Unit
        3 -> Unit
        4 -> {
            SemanticsPropertiesKt.f(p as SemanticsPropertyReceiver)
            Unit
        }
        5 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        6 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        7 -> Unit
        8 -> Unit
        // Long and Int values serve as their own sort keys. Dates sort by epoch day, so earlier
        // dates give smaller keys.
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
            // Array values print by content because an array's toString shows only its type and
            // hash. A null key prints as "null".
            val entry = p as Map.Entry<*, *>
            val key = entry.key as String?
            "$key : ${entry.value.let { if (it is Array<*>) it.contentToString() else it }}"
        }
        21 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        22 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        23 -> {
            SemanticsPropertiesKt.d(p as SemanticsPropertyReceiver)
            Unit
        }
        24 -> {
            SemanticsPropertiesKt.f(p as SemanticsPropertyReceiver)
            Unit
        }
        25 -> "guest ${(p as EventData.Attendee).email}"
        26 -> (p as AgendaItem.Person).email
        27 -> Unit
        28 -> {
            SemanticsPropertiesKt.f(p as SemanticsPropertyReceiver)
            Unit
        }
        else -> (p as AgendaItem).id
    }
}
