package app.calendar.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import me.galvoza.calendar.R

/**
 * The motion of AlertsUi's bottom sheet: it slides in from below ([show]) and out ([hide]), follows
 * a downward drag of its handle ([by]) or of its content once that is scrolled to the top, and on
 * release ([settle]) either dismisses or springs back.
 */
class SheetMotion : NestedScrollConnection {
    var onDismiss: () -> Unit = {}
    var sheetHeight by mutableIntStateOf(0)
    private val shown = Animatable(0f)
    private var drag by mutableFloatStateOf(0f)

    /** 0 while hidden, 1 while fully shown. */
    val progress: Float get() = shown.value

    /** How far the sheet sits below its open position, in pixels. */
    val offset: Float get() = (1f - shown.value) * sheetHeight + drag

    fun by(delta: Float) {
        drag = (drag + delta).coerceAtLeast(0f)
    }

    /** A fast downward fling or a drag past a third of the sheet dismisses it. */
    suspend fun settle(velocity: Float) {
        if (velocity > 1000f || drag > sheetHeight / 3f) {
            onDismiss()
        } else {
            animate(drag, 0f) { value, _ -> drag = value }
        }
    }

    suspend fun show() {
        drag = 0f
        shown.animateTo(1f)
    }

    suspend fun hide() {
        shown.animateTo(0f)
        drag = 0f
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Scrolling back up first lifts a dragged sheet back into place.
        if (available.y < 0f && drag > 0f) {
            val used = maxOf(available.y, -drag)
            drag += used
            return Offset(0f, used)
        }
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // What the content leaves of a downward drag moves the sheet.
        if (source == NestedScrollSource.UserInput && available.y > 0f) {
            by(available.y)
            return Offset(0f, available.y)
        }
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        if (drag > 0f) {
            settle(available.y)
            return available
        }
        return Velocity.Zero
    }
}

/** A dialog with a title, [content], Cancel and Save; Save is off while [onSave] is null. */
@Composable
fun TitledDialog(title: String, onDismiss: () -> Unit, onSave: (() -> Unit)?, content: @Composable () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave?.invoke(); onDismiss() }, enabled = onSave != null) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = content,
    )
}
