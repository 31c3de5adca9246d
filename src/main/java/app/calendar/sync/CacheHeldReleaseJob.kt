/*
 * Persists whatever cache the shared reference holds at call time, through the view model.
 */
package app.calendar.sync

import kotlin.jvm.internal.Ref
import me.galvoza.calendar.data.CalendarCache

// Saves the held calendar cache.
internal suspend fun cacheHeldReleaseJob(vm: CalendarViewModel, heldRef: Ref.ObjectRef<CalendarCache.Held>) {
    vm.calendarCache.save(heldRef.element)
}
