package me.galvoza.calendar.core

/**
 * Queue of pending writes (create/edit/delete): how they fold into each
 * other and into fetched events.
 *
 * Entries are matched by `id` alone.
 */
object Outbox {
    /** Fold [p] into [list], replacing any entry with the same id. */
    fun applyPending(list: List<Pending>, p: Pending): MutableList<Pending> {
        val i = list.indexOfFirst { it.id == p.id }
        // No entry with this id yet, so the write goes to the end of the queue.
        if (i < 0) return (list + p).toMutableList()
        val q = list[i]
        // a delete of a still-pending create drops both
        if (q.create && p.isDeletion) {
            return (list - q).toMutableList()
        }
        // A deletion moves to the end of the queue, while an update keeps the earlier slot. Both
        // keep the first entry's expected version, and an update also keeps its create flag.
        val merged = if (p.isDeletion) {
            (list - q) + p.copy(expected = q.expected)
        } else {
            list.toMutableList().also {
                it[i] = p.copy(expected = q.expected, create = q.create)
            }
        }
        return merged.toMutableList()
    }

    /**
     * [events] by calendar id with [pending] ops folded in: an update replaces
     * the row in place, a delete drops it, and a create that isn't in the
     * list yet is appended to the end.
     *
     * A pending create is appended even when there is no bucket for its
     * calendar yet.
     */
    fun applyPendingToEvents(
        pending: List<Pending>,
        events: Map<String, List<WireEvent>>,
    ): Map<String, List<WireEvent>> {
        // With nothing pending, the caller's own map is returned, not a copy.
        if (pending.isEmpty()) return events
        // copy so our edits don't bleed back into the caller's data
        val merged = events.mapValues { (_, evs) -> evs.toMutableList() }.toMutableMap()
        for (p in pending) {
            // An unknown calendar gets an empty bucket here, even when the write is a delete.
            val events = merged.getOrPut(p.calendarId) { mutableListOf() }
            val i = events.indexOfFirst { it.id == p.id }
            // updatedAt carries the expected version, not a new time.
            val record = p.blob?.let {
                WireEvent(
                    id = p.id,
                    calendarId = p.calendarId,
                    blob = it,
                    keyVersion = p.keyVersion,
                    updatedAt = p.expected,
                    uidHash = p.uidHash,
                )
            }
            when {
                // a delete drops the row
                record == null -> if (i >= 0) events.removeAt(i)
                // an update replaces the row in place
                i >= 0 -> events[i] = record
                // a create not in the list yet is appended
                p.create -> events.add(record)
            }
        }
        return merged
    }
}
