/*
 * Applies a picked Instant to an EventDraft according to mode and hands the new copy to onUpdate.
 * Modes 0 and 3 move the start and keep the length, mode 2 sets start and end to the same instant,
 * and mode 1 and every mode above 3 set only the end.
 */
package app.calendar.ui3

import java.time.Duration
import java.time.Instant
import me.galvoza.calendar.core.EventDraft

internal class EventDraftUpdater(
    private val onUpdate: (EventDraft) -> Unit,
    private val draft: EventDraft,
    private val mode: Int,
) : Function1<Instant?, Unit> {

    override fun invoke(value: Instant?) {
        when (mode) {
            0 -> {
                val instant = value!!
                // A draft whose end is before its start counts as zero length, so a one-hour draft
                // moved to 10:00 ends at 11:00, while a reversed draft gets an end equal to its
                // new start.
                val duration = Duration.between(draft.start, draft.end)
                val nonNegativeDuration =
                    if (duration < Duration.ZERO) Duration.ZERO else duration
                val newEnd = instant.plus(nonNegativeDuration)
                onUpdate(draft.copy(start = instant, end = newEnd))
            }

            1 -> {
                val instant = value!!
                // The end can't fall before the current start, so an earlier pick is clamped up to
                // start.
                val validEnd = instant.coerceAtLeast(draft.start)
                onUpdate(draft.copy(end = validEnd))
            }
            2 -> {
                val instant = value!!
                onUpdate(draft.copy(start = instant, end = instant))
            }
            3 -> {
                val instant = value!!
                val duration = Duration.between(draft.start, draft.end)
                val nonNegativeDuration =
                    if (duration < Duration.ZERO) Duration.ZERO else duration
                val newEnd = instant.plus(nonNegativeDuration)
                onUpdate(draft.copy(start = instant, end = newEnd))
            }

            else -> {
                val instant = value!!
                val validEnd = instant.coerceAtLeast(draft.start)
                onUpdate(draft.copy(end = validEnd))
            }
        }
    }

}
