package app.calendar.ui3

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.ui2.ColorDot
import app.theme.ColorTokens
import me.galvoza.calendar.R

/** How many of the loaded agenda items belong to the calendar [calendarId]. */
fun countItemsForCalendar(vm: CalendarViewModel, calendarId: String): Int =
    vm.agendaItems.count { it.calendarId == calendarId }

/**
 * Asks before a calendar is removed or deleted: the calendar's colour and name, and [text] when
 * the calendar holds any of the loaded events ([count]).
 */
@Composable
fun CalendarConfirmDialog(
    title: String,
    text: String,
    name: String,
    color: String,
    count: Int,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onDismiss(); onConfirm() }) {
                Text(confirmLabel, color = ColorTokens.current.error)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ColorDot(ColorTokens.parseHexColor(color))
                    Text(name)
                }
                if (count > 0) Text(text)
            }
        },
    )
}

/**
 * Picks a colour off the palette with hue, saturation and brightness sliders; OK reports it as
 * "#rrggbb" to [onPick].
 */
@Composable
fun CustomColorDialog(chosen: String, onDismiss: () -> Unit, onPick: (String) -> Unit) {
    val start = remember(chosen) {
        FloatArray(3).also { android.graphics.Color.colorToHSV(ColorTokens.parseHexColor(chosen).toArgb(), it) }
    }
    val hue = remember { mutableFloatStateOf(start[0] / 360f) }
    val saturation = remember { mutableFloatStateOf(start[1]) }
    val brightness = remember { mutableFloatStateOf(start[2]) }
    val color = Color.hsv(hue.floatValue * 360f, saturation.floatValue, brightness.floatValue)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onPick(String.format("#%06x", color.toArgb() and 0xffffff))
                onDismiss()
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.color_custom)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(Modifier.fillMaxWidth().height(40.dp).background(color, CircleShape))
                Text(stringResource(R.string.color_hue))
                ColorSlider(hue.floatValue, List(7) { Color.hsv(it * 60f % 360f, 1f, 1f) }) { hue.floatValue = it }
                Text(stringResource(R.string.color_saturation))
                ColorSlider(saturation.floatValue, listOf(Color.White, Color.hsv(hue.floatValue * 360f, 1f, 1f))) { saturation.floatValue = it }
                Text(stringResource(R.string.color_brightness))
                ColorSlider(brightness.floatValue, listOf(Color.Black, Color.hsv(hue.floatValue * 360f, saturation.floatValue, 1f))) { brightness.floatValue = it }
            }
        },
    )
}

/** A gradient track with a thumb at [fraction]; a tap or a drag reports the new fraction. */
@Composable
private fun ColorSlider(fraction: Float, colors: List<Color>, onValueChange: (Float) -> Unit) {
    val callback = remember { mutableStateOf(onValueChange) }
    callback.value = onValueChange
    Canvas(
        Modifier
            .fillMaxWidth()
            .height(36.dp)
            .pointerInput(Unit) { awaitEachGesture { with(SliderDragHandler(callback)) { invoke() } } },
        onDraw = SliderCanvas(fraction, colors),
    )
}
