package app.calendar.sync

import java.time.Instant
import java.time.LocalDate
import com.google.gson.JsonObject
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Marks an agenda todo as done or not done and saves its event.
internal suspend fun agendaTodoToggle(vm: CalendarViewModel, item: AgendaItem, isTodo: Boolean) {
    val keys = vm.accountKeys ?: return
    // A missing event or missing keys returns quietly without saving.
    val (calendar, event) = vm.calendarsById[item.eventId] ?: return
    val updated =
        if (isTodo) {
            Todos.markDone(event.json, Instant.now(), LocalDate.now())
        } else {
            // Drop the "done" marker from a copy of the todo.
            val cleared = event.json.deepCopy()
            (cleared.get("todo") as? JsonObject)?.remove("done")
            cleared
        }
    val claim = withContext(Dispatchers.IO) { vm.secureStore.address }
    // event.json goes in unchanged next to the edited copy, which is why the clear branch edits a
    // deep copy.
    saveEvent(
        vm,
        calendar,
        event.wire.id,
        updated,
        event.wire.updatedAt,
        event.json,
        false,
        keys,
        claim,
    )
}
