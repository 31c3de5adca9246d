/*
 * Shows a color picker for an event draft. The draft's own color is selected when set, otherwise
 * the calendar's color. The calendar color is also passed as the custom option. It goes to
 * EventColorUpdate together with the draft and the holder, and EventColorUpdate receives each
 * pick.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventDraft
import app.calendar.ui3.secondaryColors as SecondaryColors

class EventTitleContent(
    private val calendarColor: String,
    private val draft: EventDraft,
    private val actions: EventDraftHolder,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(`$this$AnimatedVisibility`: AnimatedVisibilityScope) {
        // The event's own color wins over the calendar's color
        val currentColor = this.draft.color ?: this.calendarColor
        val colors = SecondaryColors
        ColorPicker(
            chosen = currentColor,
            custom = this.calendarColor,
            options = colors,
            onPick = remember(this.actions, this.draft, this.calendarColor) {
                // This is remembered against all three captured values, so a changed calendar
                // color yields a new handler.
                EventColorUpdate(this.calendarColor, this.draft, this.actions)
            },
        )
    }
}
