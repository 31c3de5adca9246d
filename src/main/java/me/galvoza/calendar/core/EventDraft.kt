/*
 * Holds the editable fields of a calendar event as an immutable value whose helpers return
 * adjusted copies. Turning a draft into a to-do, moving it to another zone, or making an all-day
 * draft timed each resets the fields that no longer apply. Zone strings go through
 * Recurrence.parseZone, except that all-day drafts use the device zone. isSimilarTo compares
 * settings only, ignoring times, calendar, title, location and notes.
 */
package me.galvoza.calendar.core

import java.time.Instant
import java.time.ZoneId

data class EventDraft(
	val start: Instant,
	val end: Instant,
	val calendarId: String,
	val title: String = "",
	val location: String = "",
	val notes: String = "",
	val allDay: Boolean = false,
	val timeZone: String = ZoneId.systemDefault().id,
	val repeats: Repeat = Repeat.NEVER,
	val custom: EventData.Rule = EventData.Rule("weekly"),
	val alarms: List<Int> = listOf(10),
	val color: String? = null,
	val isFree: Boolean = false,
	val emails: List<Int> = emptyList(),
	val guests: List<EventData.Attendee> = emptyList(),
	val isAway: Boolean = false,
	val isDeclineNew: Boolean = true,
	val isTodo: Boolean = false,
) {
	enum class Repeat { NEVER, DAILY, WEEKDAYS, WEEKLY, BIWEEKLY, MONTHLY, YEARLY, CUSTOM }

	// Turns the draft into a to-do; `timed` keeps the timed end and alarms, otherwise it becomes all-day.
	fun asTodo(timed: Boolean) = copy(
		allDay = !timed,
		end = if (timed) end else start,
		repeats = Repeat.NEVER,
		alarms = if (timed) alarms else emptyList(),
		isFree = !timed,
		emails = emptyList(),
		guests = emptyList(),
		isAway = false,
		isTodo = true,
	)

	/**
	 * All-day drafts ignore the stored timeZone and use the device zone, the same zone
	 * withDuration uses to read their date.
	 */
	val resolveZone: ZoneId
		get() = when {
			(allDay) -> ZoneId.systemDefault()
			else -> Recurrence.parseZone(timeZone)
		}

	// Keeps the wall-clock times of start and end while moving them into the new zone.
	fun withTimeZone(next: String): EventDraft {
		// The old zone turns each instant into a wall time that is then placed in the new zone, so
		// 10:00 in Europe/Paris in winter becomes 10:00 UTC, an hour later.
		val prev = Recurrence.parseZone(timeZone)
		return copy(
			start = start.atZone(prev).toLocalDateTime().atZone(Recurrence.parseZone(next)).toInstant(),
			end = end.atZone(prev).toLocalDateTime().atZone(Recurrence.parseZone(next)).toInstant(),
			timeZone = next,
		)
	}

	/**
	 * Guests match by lowercased email in list order, so a change of case is ignored but a
	 * reordering is not.
	 */
	fun isSimilarTo(other: EventDraft) = repeats == other.repeats &&
		custom == other.custom &&
		alarms == other.alarms &&
		color == other.color &&
		isFree == other.isFree &&
		allDay == other.allDay &&
		timeZone == other.timeZone &&
		emails == other.emails &&
		guests.map { it.email.lowercase() } == other.guests.map { it.email.lowercase() }

	companion object {
		// All-day drafts become timed ones starting at 09:00 local time and lasting `length` minutes.
		fun withDuration(
			self: EventDraft,
			length: Long,
			alarms: List<Int>,
		): EventDraft {
			val device = ZoneId.systemDefault()
			// Timed drafts keep their start; all-day ones start at 09:00 on the same device-local
			// date.
			val start = if (!self.allDay) self.start else self.start.atZone(device).toLocalDate().atTime(9, 0).atZone(device).toInstant()
			// For all-day drafts the end is start plus `length` minutes, so 45 gives 09:45; timed
			// drafts keep their end.
			return self.copy(
				start = start,
				end = if (self.allDay) start.plusSeconds(length * 60) else self.end,
				alarms = alarms,
				allDay = false,
				isFree = false,
				isTodo = false,
			)
		}
	}
}
