/*
 * Renders one of two sheet bodies, chosen by which constructor built the object: a horizontally
 * scrolling multi-day agenda grid, or a duration and alert editor. The grid path sizes day columns
 * from the box width and the animated day count, hands the pixel width to the DayScroller, and
 * derives the dates to draw from the scroller's first visible day. The editor path binds a numeric
 * text field and an option picker to MutableStates held by the caller, so edits leave through
 * those states rather than through return values.
 */
package calendar.agenda

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import calendar.ui.controls.OptionPicker
import calendar.ui.controls.durationLabel
import calendar.ui.scaledDp
import calendar.ui.surfaceCard
import calendar.ui.theme.BodyStyle
import calendar.ui.theme.TitleStyle
import calendar.ui.theme.appColors
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.WeekStrip
import me.galvoza.calendar.core.Alerts
import java.time.LocalDate
import java.time.LocalTime
import kotlin.math.ceil

/**
 * Every field is untyped, and invoke casts each one according to mode, so a field only holds the
 * type that the matching secondary constructor gave it.
 */
private class CalendarSheetContent private constructor(
    private val mode: Int,
    private val enabled: Boolean,
    private val value: Any?,
    private val key: Any?,
    private val sheetState: Any?,
    private val time: Any?,
) {

    /**
     * Mode 1, the editor: key is the current minutes or null, value is the field's content
     * description, sheetState holds the text and time holds the chosen alert.
     */
    constructor(
        key: Int?,
        enabled: Boolean,
        value: String,
        sheetState: MutableState<String>,
        time: MutableState<Int?>,
    ) : this(1, enabled, value, key, sheetState, time)

    /**
     * Mode 0, the agenda grid: value is the animated day count, sheetState is the scroller,
     * enabled gates the week strip, and time is passed on to HoursOf.
     */
    constructor(
        key: AppModel,
        value: Animatable<Float, AnimationVector1D>,
        sheetState: DayScroller,
        enabled: Boolean,
        time: LocalTime,
    ) : this(0, enabled, value, key, sheetState, time)

    @Composable
    operator fun invoke(scope: Any) {
        when (mode) {
            0 -> {
                // Mode 0 needs a BoxWithConstraintsScope for its width and height checks, and any
                // other scope fails this cast.
                val box = scope as BoxWithConstraintsScope
                val model = key as AppModel
                // Extra label columns are dropped on narrow screens when many days are shown
                val columns =
                    if (model.visibleDays.intValue > 2 && box.maxWidth < 600.dp) emptyList() else model.labelColumns.columns
                val labelWidth = scaledDp(54.dp)
                // The gutter is the hour label plus one label column per entry, so two columns
                // give 2 × LabelColumnWidth + 54dp, each value scaled.
                val gutterWidth = scaledDp(LabelColumnWidth) * columns.size + labelWidth
                val freeWidth = box.maxWidth - gutterWidth
                val dayCountAnim = value as Animatable<Float, AnimationVector1D>
                // Dividing by the animated count rather than a rounded one lets columns widen
                // smoothly mid-animation: 300dp of free width gives 100dp at 3.0 and 120dp at 2.5.
                val dayWidth = freeWidth / dayCountAnim.value
                val dayWidthPx = with(LocalDensity.current) { dayWidth.toPx() }
                val scroller = sheetState as DayScroller
                // Written on each composition, so the scroller holds the width currently laid out.
                scroller.dayWidthPx = dayWidthPx
                // Rounded up so that a partly shown day still gets a date, e.g. 2.5 becomes 3.
                val dayCount = ceil(dayCountAnim.value).toInt()
                // derivedStateOf makes readers react only when the returned day changes. With a
                // first day of 100 and a dayCount of 3, the dates list covers epoch days 99 to
                // 104.
                val firstDay = remember { derivedStateOf { scroller.firstVisibleDay() } }
                // One extra day on each side of the visible range
                val dates =
                    remember(firstDay.value, dayCount) {
                        (firstDay.value - 1..firstDay.value + dayCount + 1).map { LocalDate.ofEpochDay(it) }
                    }
                val tall = box.maxHeight > 400.dp
                val height = box.maxHeight
                Column(Modifier.fillMaxSize()) {
                    // The week strip shows only while enabled is true, at most two days are
                    // visible, and the box is taller than 400dp.
                    AnimatedVisibility(visible = enabled && model.visibleDays.intValue <= 2 && tall) {
                        WeekStrip(model)
                    }
                    // The header, all-day and task rows share the scroller's scroll state and
                    // fling, so they move together; the all-day and task areas get 30% and 40% of
                    // the box height.
                    Column(Modifier.scrollable(scroller.scrollState, Orientation.Horizontal, flingBehavior = scroller)) {
                        HeaderRow(model, scroller, dates, gutterWidth, dayWidth, columns)
                        AllDayArea(model, scroller, dates, gutterWidth, dayWidth, height * 0.3f)
                        TaskArea(model, scroller, gutterWidth, dayWidth, height * 0.4f)
                    }
                    HoursOf(model, scroller, dates, gutterWidth, dayWidth, dayCountAnim, time as LocalTime, columns)
                }
            }
            else -> {
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // A null minutes value shows the placeholder string in the hint colour;
                    // otherwise durationLabel formats the minutes using enabled.
                    val minutes = key as Int?
                    val label =
                        if (minutes == null) {
                            stringResource(2131820616)
                        } else {
                            durationLabel(minutes, enabled)
                        }
                    val style = TitleStyle
                    val color = if (minutes == null) appColors().hint else appColors().text
                    Text(label, color = color, style = style)
                    val textState = sheetState as MutableState<String>
                    val description = value as String
                    // Typed text goes straight into the caller's state, and the description is
                    // exposed to accessibility services.
                    BasicTextField(
                        value = textState.value,
                        onValueChange = { textState.value = it },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(appColors().field, CircleShape)
                                .padding(horizontal = 16.dp, vertical = 14.dp)
                                .semantics { contentDescription = description },
                        textStyle = BodyStyle.copy(color = appColors().text),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        cursorBrush = SolidColor(appColors().accent),
                    )
                    Column(Modifier.fillMaxWidth().surfaceCard()) {
                        // zip pairs the alert choices with these labels by position and stops at
                        // the shorter list.
                        val options = listOf(2131820614, 2131820613, 2131820612, 2131820615)
                        val title = stringResource(2131820611)
                        val alertState = time as MutableState<Int?>
                        val selected = alertState.value
                        val choices =
                            Alerts.choices.zip(options).map { (minutesBefore, res) ->
                                minutesBefore to stringResource(res)
                            }
                        // Picking an option writes its minutes into the caller's alert state,
                        // which the next composition reads back as selected.
                        OptionPicker(title, selected, choices, false, onSelect = { alertState.value = it })
                    }
                }
            }
        }
    }
}
