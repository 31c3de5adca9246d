package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Rules for Todos in the agenda: rolling overdue ones onto today, ordering them,
 * and marking them done.
 */
object Todos {
    private val gson = Gson()
    private val never = listOf("attendees", "recurrenceRule", "recurrenceOverrides", "outOfOffice", "attachments")

    /** Sort rank: 0 open all-day Todo, 1 other all-day item, 2 timed item, 3 done Todo. */
    fun statusRank(item: AgendaItem): Int = when {
        item.todo?.completedAt != null -> 3
        !item.allDay -> 2
        item.todo == null -> 1
        else -> 0
    }

    // The instant that breaks ties within a rank.
    private fun sortInstant(item: AgendaItem): Instant? = when (statusRank(item)) {
        3 -> item.todo!!.completedAt
        0 -> item.todo!!.added ?: item.start
        else -> item.start
    }

    /**
     * The day [data] starts on (in [device], unless it is all-day or has no time zone), when it
     * carries a Todo without `added` and that day is before [today]; null otherwise.
     */
    fun pastDueDate(data: EventData, today: LocalDate, device: ZoneId): LocalDate? {
        val wall = Recurrence.parseWall(data.start) ?: return null
        val due = if (data.allDay || data.timeZone.isEmpty()) wall.toLocalDate()
                  else wall.atZone(Recurrence.parseZone(data.timeZone)).withZoneSameInstant(device).toLocalDate()
        return due.takeIf { data.todo != null && data.todo?.added == null && it < today }
    }

    /** Event fields listed as never used for Todos. */
    fun ignoredFields(): List<String> = never

    data class Listed(val item: AgendaItem) { val dueDate: LocalDate? get() = item.todo?.from }

    /**
     * The all-day Todos whose start falls on [day] in [device], after overdue ones are rolled
     * onto [today]; one per event, sorted by [ORDER].
     */
    fun agendaFor(
        todos: List<AgendaItem>,
        day: LocalDate,
        today: LocalDate,
        device: ZoneId = ZoneId.systemDefault(),
    ): List<Listed> {
        val rolled = rollOverdue(todos, today, device)
        return rolled
            .filter { it.todo != null }
            .filter { it.allDay && it.start.atZone(device).toLocalDate() == day }
            .distinctBy { it.eventId }
            .sortedWith(ORDER)
            .map(::Listed)
    }

    /** Sorts [todos] by [ORDER]. */
    fun sortedTodos(todos: List<AgendaItem>): List<AgendaItem> = todos.sortedWith(ORDER)

    /** Rank first, then due date, then the rank's instant. */
    private val ORDER: Comparator<AgendaItem> = compareBy<AgendaItem> { statusRank(it) }
        .thenBy(nullsLast()) { dueDate(it) }
        .thenBy { sortInstant(it) }

    private fun dueDate(item: AgendaItem): LocalDate? = item.todo?.from

    /** Moves Todos that are not done and whose day is before [today] onto [today] as all-day items. */
    fun rollOverdue(items: List<AgendaItem>, today: LocalDate, device: ZoneId): List<AgendaItem> {
        // Today's bounds in the device zone; on a daylight-saving change the span is not 24 hours.
        val at = today.atStartOfDay(device).toInstant()
        val end = today.plusDays(1).atStartOfDay(device).toInstant()
        return items.map { item ->
            val todo = item.todo ?: return@map item
            if (todo.completedAt != null || todo.day >= today) return@map item
            item.copy(start = at, end = end, allDay = true,
                todo = todo.copyWithFrom(todo.day))
        }
    }

    fun markDone(
        json: JsonObject,
        instant: Instant,
        today: LocalDate,
        device: ZoneId = ZoneId.systemDefault(),
    ): JsonObject {
        // Works on a copy; the caller's object is left unchanged.
        val out = json.deepCopy()
        val todo = out.get("todo") as? JsonObject ?: JsonObject().also { out.add("todo", it) }
        todo.addProperty("done", instant.truncatedTo(ChronoUnit.MILLIS).toString())
        // A Todo done after the day it started on becomes a free all-day entry on today, without alarms.
        val data = gson.fromJson(json, EventData::class.java)
        if (pastDueDate(data, today, device) != null) {
            out.addProperty("start", today.toString())
            out.addProperty("end", today.plusDays(1).toString())
            // An empty zone makes the start read as a wall date in pastDueDate.
            out.addProperty("timeZone", "")
            out.addProperty("allDay", true)
            out.addProperty("availability", "free")
            out.add("alarms", JsonArray())
        }
        return out
    }
}
