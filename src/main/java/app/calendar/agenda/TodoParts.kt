package app.calendar.agenda

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import me.galvoza.calendar.core.AgendaItem

// The task parts of the details panel (AgendaItemComposables.renderItemDetails), written from it.

/** The tick box of a task, in the item's colour; [onToggle] null shows it read-only. */
@Composable
fun TodoCheckbox(item: AgendaItem, onToggle: (suspend (Boolean) -> Unit)?, size: Dp, modifier: Modifier = Modifier) {
    calendar.agenda.TodoCheckbox(
        checked = item.todo?.completedAt != null,
        tint = ColorTokens.parseColorFor(item.color, currentComposer),
        title = LocalEventDateFormatter.current.formatTitle(item),
        onToggle = onToggle,
        modifier = modifier,
        checkSize = size,
        boxSize = size,
    )
}

/** A task's notes under its title. */
@Composable
fun TodoNotes(notes: String, modifier: Modifier = Modifier) {
    Text(notes, modifier, color = appColors().onSurfaceVariant, style = Typography.bodyMedium)
}

/**
 * Tells accessibility whether a task is done when its tick box cannot say it ([readOnly]: no
 * toggle offered); events are left as they are.
 */
@Composable
fun Modifier.todoState(item: AgendaItem, readOnly: Boolean): Modifier {
    val todo = item.todo
    if (todo == null || !readOnly) return this
    val state = stringResource(if (todo.completedAt != null) 2131821205 else 2131821206)
    return this.semantics(mergeDescendants = true) { stateDescription = state }
}
