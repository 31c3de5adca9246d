package calendar.agenda

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.animateTo
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Where the day columns of the time grid stand: the epoch day at the left edge (fractional while
 * scrolling) and the width of a day in pixels. Horizontal drags move it; a fling settles on a whole
 * day, or on a whole week while [enabled] (seven-day pages). Written from its callers (DayViewKt,
 * CalendarContent, AgendaEditorKt, AgendaDragContinuation, TimeIndicatorDrawer).
 */
class DayMetrics(first: LocalDate, private val density: Float) : FlingBehavior {
    /** The epoch day at the left edge; its fraction is the part of that day scrolled out of view. */
    var position by mutableFloatStateOf(first.toEpochDay().toFloat())
        private set

    /** The whole epoch day at the left edge. */
    val firstDay = mutableLongStateOf(first.toEpochDay())

    /** Width of one day column in pixels; the screen sets it on each composition. */
    var dayWidth by mutableFloatStateOf(100f * density)

    /** Seven-day pages: flings settle on whole weeks instead of whole days. */
    var enabled = false

    /** Pixels per day, as the drag code names it. */
    val scaleFactor: Float get() = dayWidth

    /** The fractional epoch day at the left edge, as the drag code names it. */
    val currentOffset: Float get() = position

    fun startOffset(): Float = position

    /** The x of the left edge of [epochDay]'s column, relative to the grid's left edge. */
    fun calculateX(epochDay: Long): Float = (epochDay - position) * dayWidth

    fun dayIndex(epochDay: Long): Float = calculateX(epochDay)

    fun offsetOf(epochDay: Long): Int = calculateX(epochDay).roundToInt()

    /** How far a bar starting on [epochDay] moves its title right to keep it inside the grid. */
    fun titleOffset(epochDay: Long): Int = maxOf(0, -offsetOf(epochDay))

    /** Where the columns last came to rest; pages are counted from it. */
    private var anchor = first.toEpochDay().toFloat()

    private fun moveTo(value: Float) {
        position = value
        firstDay.longValue = floor(value).toLong()
    }

    val scrollableState = ScrollableState { delta ->
        // Dragging right (positive delta) shows earlier days.
        moveTo(position - delta / dayWidth)
        delta
    }

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        // Where a free decay would stop, rounded to the nearest day or page start; pages count
        // from the last place the columns rested on, which is a week start on seven-day pages.
        val decayed = exponentialDecay<Float>().calculateTargetValue(position, -initialVelocity / dayWidth)
        val unit = if (enabled) 7f else 1f
        val page = anchor + Math.round((position - anchor) / unit) * unit
        val target = anchor + Math.round((decayed - anchor) / unit) * unit
        // Never more than one page from the page the fling started on.
        val bounded = target.coerceIn(page - unit, page + unit)
        var last = position
        AnimationState(position, -initialVelocity / dayWidth).animateTo(bounded, spring()) {
            scrollBy((last - value) * dayWidth)
            last = value
        }
        moveTo(bounded)
        anchor = bounded
        return 0f
    }

    /** A tick each time another day reaches the left edge. */
    suspend fun hapticOnPageChange(view: View) {
        snapshotFlow { firstDay.longValue }.drop(1).collect {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    /** Selects the day at the left edge once the columns rest on a whole day. */
    suspend fun syncSelection(vm: CalendarViewModel) {
        snapshotFlow { position }.distinctUntilChanged().collect { at ->
            if (abs(at - Math.round(at)) < 0.001f && !scrollableState.isScrollInProgress) {
                val day = LocalDate.ofEpochDay(Math.round(at).toLong())
                if (alignToWeekStart(vm, vm.selectedDate) != day) vm.selectDay(day)
            }
        }
    }

    /** Scrolls so that the page of the selected day starts at the left edge. */
    suspend fun scrollToSelection(vm: CalendarViewModel) {
        val target = alignToWeekStart(vm, vm.selectedDate).toEpochDay().toFloat()
        if (target == position) return
        // A far jump lands one page short and animates only the rest.
        if (abs(target - position) > 14f) moveTo(target + if (target > position) -7f else 7f)
        scrollableState.scroll {
            var last = position
            AnimationState(position).animateTo(target, spring()) {
                scrollBy((last - value) * dayWidth)
                last = value
            }
        }
        moveTo(target)
        anchor = target
    }
}
