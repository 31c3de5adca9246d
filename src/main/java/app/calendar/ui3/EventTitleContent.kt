package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.data.EventColorUpdate

/**
 * Color picker shown inside the event editor's animated color section.
 */
class EventTitleContent(
    private val calendarColor: String,
    private val draft: EventDraft,
    private val actions: EventDraftHolder,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(`$this$AnimatedVisibility`: AnimatedVisibilityScope, `$composer`: Composer, `$changed`: Int) {
        // The event's own color wins over the calendar's color
        val currentColor = this.draft.color ?: this.calendarColor
        val colors = SecondaryColors
        ColorPicker(
            selected = currentColor,
            fallback = this.calendarColor,
            colors = colors,
            onSelect = remember(this.actions, this.draft, this.calendarColor) {
                EventColorUpdate(this.calendarColor, this.draft, this.actions)
            },
        )
    }
}
