/*
 * Applies one edited value to an event draft. selectedId picks which field of the captured draft
 * to replace, and the changed copy is passed to the holder's setDraft. The value arrives untyped
 * and is cast per case, so a value of the wrong type fails with ClassCastException at the cast,
 * before setDraft is called.
 */
package app.calendar.ui3

import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.EventWriter

@Suppress("UNCHECKED_CAST")
internal class DraftUpdate(
    private val updater: EventDraftHolder,
    private val draft: EventDraft,
    private val selectedId: Int,
) : (Any?) -> Unit {
    /**
     * This constructor fixes selectedId at 6, the repeat case.
     */
    constructor(draft: EventDraft, updater: EventDraftHolder) : this(updater, draft, 6)

    override fun invoke(value: Any?) {
        when (selectedId) {
            0 -> updater.setDraft(draft.copy(title = value as String))
            1 -> updater.setDraft(draft.copy(alarms = value as List<Int>))
            2 -> updater.setDraft(draft.withTimeZone(value as String))
            3 -> updater.setDraft(draft.copy(title = value as String))
            4 -> updater.setDraft(draft.copy(location = value as String))
            // Case 5 stores the inverse of the value, while the fallback case stores it unchanged.
            5 -> updater.setDraft(draft.copy(isFree = !(value as Boolean)))
            6 -> {
                val repeat = value as EventDraft.Repeat
                // Switching to a custom repeat starts from a weekly rule on the start day.
                val custom = repeat == EventDraft.Repeat.CUSTOM &&
                    draft.repeats != EventDraft.Repeat.CUSTOM &&
                    updater.draft.repeats != EventDraft.Repeat.CUSTOM
                // A custom rule is seeded only when both the captured draft and the holder's
                // current draft are not already CUSTOM. This keeps an existing custom rule instead
                // of overwriting it.
                updater.setDraft(
                    draft.copy(
                        repeats = repeat,
                        custom = if (custom) {
                            EventData.Rule(
                                "weekly",
                                byDay = listOf(
                                    EventWriter.dayCodes[
                                        draft.start.atZone(draft.resolveZone).dayOfWeek.value - 1
                                    ],
                                ),
                            )
                        } else {
                            draft.custom
                        },
                    ),
                )
            }
            7 -> updater.setDraft(draft.copy(notes = value as String))
            8 -> updater.setDraft(draft.copy(custom = value as EventData.Rule))
            9 -> updater.setDraft(draft.copy(alarms = value as List<Int>))
            10 -> updater.setDraft(draft.copy(emails = value as List<Int>))
            else -> updater.setDraft(draft.copy(isFree = value as Boolean))
        }
    }
}
