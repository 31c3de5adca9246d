/*
 * Routes screen callbacks through one function type: invoke switches on kind to one of eleven
 * branches (0 to 9 and the rest), each casting the three captured values, and for most kinds the
 * argument too, to the types that branch expects, so a kind paired with values of the wrong types
 * throws ClassCastException. Branch 0 returns what Outbox.applyPending gives back, and the others
 * return Unit. Several branches hand a job built from the captured values to m4.B_2.x, passing 3
 * as its last argument.
 */
package me.galvoza.calendar.data

import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.SyncCoroutine
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import keys.IndexedKey
import kotlin.math.min
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.Outbox
import me.galvoza.calendar.core.Pending
import me.galvoza.calendar.core.SettingsDraft
import screens.DayItem
import screens.SettingJob
import screens.saveOtherZones
import shared.ActionTrigger
import shared.ItemKey
import views.DayColumns
import views.ItemType
import views.SlideJob
import views.ToggleJob

/** Callbacks of the calendar screens, picked by [kind]. */
class CalendarActions(
  val first: Any?,
  val second: Any?,
  val third: Any?,
  val kind: Int,
) : (Any?) -> Any? {
  /**
   * Sets kind 10, so invoke takes the last branch, and stores the holder in second and the draft
   * in third, the reverse of the parameter order, which is where that branch reads them.
   */
  constructor(name: String, draft: EventDraft, holder: EventDraftHolder) : this(name, holder, draft, 10)

  override fun invoke(arg: Any?): Any? {
    when (kind) {
      0 -> {
        val list = arg as List<Pending>
        // third is the expected version of the entry being appended.
        val pending = Pending(first as String, second as String, null, expected = third as String)
        return Outbox.applyPending(list, pending)
      }
      1 -> {
        val checked = arg as Boolean
        (first as r0.b_2).a(9)
        val viewModel = second as CalendarViewModel
        val calendar = third as OpenedCalendar
        val filter = viewModel.calendarFilter
        filter.value =
          if (checked) O3.G_2.e0(filter.value as Set<Any?>, calendar.id)
          else O3.G_2.g0(filter.value as Set<Any?>, calendar.id)
        val value = filter.value as Set<Any?>
        // The set saved is read back from filter after the assignment, so it is the updated one.
        viewModel.store.saveCalendarFilter(value)
        m4.B_2.x(viewModel.viewModelScope, null, null, SyncCoroutine(viewModel, null), 3)
      }
      2 -> {
        val receiver = arg as G0.k_2
        val action = third as (Any?) -> Any?
        val actions =
          listOf(
            G0.d_2(first as String, ActionTrigger(3, action)),
            G0.d_2(second as String, ActionTrigger(4, action)),
          )
        // Both entries share the same action and differ only in their label strings and
        // ActionTrigger codes 3 and 4.
        G0.j_2.u.a(receiver, actions)
      }
      3 -> {
        val scope = arg as z.f_2
        val list = first as List<*>
        scope.X(
          list.size,
          IndexedKey(ItemKey(12), 12, list),
          ItemType(list, 0),
          b0.a_2(-632812321, DayItem(list, list, second as CalendarViewModel, third as LocalDate, 2), true),
        )
      }
      4 -> {
        val checked = arg as Boolean
        val state = second as T.W_2
        state.value = checked
        m4.B_2.x(first as r4.c_2, null, null, ToggleJob(third as c4.e_2, checked, state, null), 3)
      }
      5 -> {
        (first as ArrayList<*>).forEachIndexed { index, placeable ->
          val day = ((third as List<*>)[index] as LocalDate).toEpochDay()
          y0.L.c(placeable as y0.M, (second as DayColumns).xOf(day), 0, 0.0f)
        }
      }
      6 -> {
        val placed = arg as y0.n_2
        val parent = placed.s()
        val offset = if (parent != null) parent.B(placed, k0.c_2.b) else k0.c_2.b
        val position = e4.a_2.e(e4.a_2.C(k0.c_2.d(offset)), e4.a_2.C(k0.c_2.e(offset)))
        val state = second as T.W_2
        // Null on the first placement, so nothing animates then.
        val previous = state.value as U0.i_2?
        state.value = U0.i_2(position)
        // Animate only when an earlier position is known and it moved.
        if (previous != null && !U0.i_2.b(previous.a, position)) {
          m4.B_2.x(first as r4.c_2, null, null, SlideJob(third as t.b_2, previous, position, null), 3)
        }
      }
      7 -> {
        val id = arg as String
        val zones = first as List<OtherZone>
        // A zone id already in the list is not added again and nothing is saved.
        if (zones.any { it.id == id }) return Unit
        saveOtherZones(second as CalendarViewModel, third as SettingsDraft, zones + OtherZone(id))
      }
      8 -> {
        val checked = arg as Boolean
        m4.B_2.x(
          first as r4.c_2,
          null,
          null,
          SettingJob(second as CalendarViewModel, checked, third as T.W_2, null),
          3,
        )
      }
      9 -> {
        val checked = arg as Boolean
        val zone = ZoneId.systemDefault()
        val draft = first as EventDraft
        // The slot keeps the draft's start date but takes its time from now: at 14:10, 850 minutes
        // give (28 + 1) * 30 = 870, so 14:30; at 23:40 the sum is 1440, which is capped to 1410,
        // so 23:30.
        val date = draft.start.atZone(zone).toLocalDate()
        val now = ZonedDateTime.now(zone)
        // Next half-hour slot after now, at the latest 23:30.
        val minutes = min(((now.hour * 60 + now.minute) / 30 + 1) * 30, 1410)
        val slot = date.atTime(minutes / 60, minutes % 60).atZone(now.zone).toInstant()
        val updated =
          if (checked) {
            // Checked makes a timed 30-minute event at that slot with the reminders from third.
            draft.copy(
              start = slot,
              end = slot.plusSeconds(1800L),
              allDay = false,
              reminders = third as List<Nothing>,
            )
          } else {
            // Unchecked makes an all-day event whose end equals its start and clears its
            // reminders.
            draft.copy(end = draft.start, allDay = true, reminders = emptyList())
          }
        (second as (EventDraft) -> Any?)(updated)
      }
      else -> {
        val text = arg as String
        // Text equal to first apart from case clears customText: with first "Custom", typing
        // "custom" stores null.
        val value = if (!text.equals(first as String, ignoreCase = true)) text else null
        val draft = (third as EventDraft).copy(customText = value)
        (second as EventDraftHolder).update(draft)
      }
    }
    return Unit
  }
}
