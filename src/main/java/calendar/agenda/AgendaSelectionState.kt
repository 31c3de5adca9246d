package calendar.agenda

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.Instant
import me.galvoza.calendar.core.AgendaItem

/**
 * The event lifted in the time grid to be moved or resized: the item, its new start and end while
 * it is dragged, and which handle state it is in. Written from its callers (DayViewKt,
 * AgendaEditorKt, AgendaDragContinuation).
 */
class AgendaSelectionState {
    /** The lifted item, or null when nothing is lifted. */
    var selectedItem by mutableStateOf<AgendaItem?>(null)

    /** The new start while the item is moved; null keeps the item's own. */
    val startTime = mutableStateOf<Instant?>(null)

    /** The new end while the item is moved or resized; null keeps the item's own. */
    val endTime = mutableStateOf<Instant?>(null)

    /** Minutes from the item's start to the point where it was grabbed. */
    var lastTick = 0L

    /** The item rests lifted, showing its two resize handles. */
    val isStartHandleActive = mutableStateOf(false)

    /** A resize handle is being dragged; the move gesture leaves touches alone meanwhile. */
    val isEndHandleActive = mutableStateOf(false)

    val start: Instant get() = startTime.value ?: selectedItem?.start ?: Instant.EPOCH
    val end: Instant get() = endTime.value ?: selectedItem?.end ?: Instant.EPOCH

    val handlesVisible: Boolean get() = isStartHandleActive.value
    val isResizing: Boolean get() = isEndHandleActive.value

    /** The item's start or end has been moved. */
    fun isModified(): Boolean {
        val item = selectedItem ?: return false
        return start != item.start || end != item.end
    }

    /** Puts the item down and forgets the move. */
    fun clear() {
        selectedItem = null
        startTime.value = null
        endTime.value = null
        lastTick = 0L
        isStartHandleActive.value = false
        isEndHandleActive.value = false
    }
}
