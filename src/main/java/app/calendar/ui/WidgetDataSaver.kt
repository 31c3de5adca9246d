package app.calendar.ui

import com.google.gson.Gson
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import me.galvoza.calendar.data.SecureStore
import me.galvoza.calendar.widgets.WidgetEvent

internal object WidgetDataSaver {
    suspend operator fun invoke(store: SecureStore, events: List<AgendaItem>?) {
        val zone = ZoneId.systemDefault()
        val windowStart = YearMonth.now().atDay(1).atStartOfDay(zone).toInstant()
        val windowEnd = Instant.now().plusSeconds(35 * 24 * 3600L)
        // Null events store a null payload under the same key instead of JSON.
        val payload = events?.let { all ->
            Gson().toJson(
                Todos.rollOverdue(all, LocalDate.now(), zone)
                    .filter { (it.todo?.completedAt) == null }
                    .filter { it.end.isAfter(windowStart) && it.start.isBefore(windowEnd) }
                    .take(200)
                    .map {
                        WidgetEvent(
                            title = it.title,
                            location = it.location,
                            startMs = it.start.toEpochMilli(),
                            endMs = it.end.toEpochMilli(),
                            allDay = it.allDay,
                            color = it.color,
                            isTask = it.todo != null,
                        )
                    },
            )
        }
        store.setPref("widgets", payload)
    }
}
