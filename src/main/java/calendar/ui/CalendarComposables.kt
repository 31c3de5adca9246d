/*
 * Gathers Room database access helpers, layout constraint and duration packing utilities, small
 * channel and Parcel helpers, and the calendar's top-level Compose screens. The database helpers
 * run a block on a connection either by blocking the caller or by suspending on the database's own
 * coroutine context. The composables read state from a shared CalendarViewModel2 and choose which
 * screen or phase content to show. YearOverview lays out a scrolling range of years as header rows
 * and month rows, and each month cell is drawn by MonthView on a single Canvas with a shared
 * TextMeasurer.
 */
package calendar.ui

import android.os.Parcel
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.modifier.ModifierLocal
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.sqlite.SQLiteConnection
import calendar.account.FullscreenProgress
import app.recovery.RecoveryScreen
import calendar.common.ChipText
import calendar.common.LocalCalendarFormatter
import calendar.common.PillButton
import calendar.common.TitleText
import calendar.common.bottomBarPadding
import calendar.common.dividerTop
import calendar.common.sectionCard
import calendar.components.CenteredTitleMeasurePolicy
import calendar.home.MainTabScreen
import calendar.icons.AppIcons
import calendar.main.AccountPhase
import calendar.main.AddingContent
import calendar.main.CalendarViewModel2
import calendar.main.HomeContent
import calendar.main.PhaseContent
import calendar.theme.AppTypography
import calendar.theme.ColorTokens
import java.time.LocalTime
import java.time.YearMonth
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Lookup keyed by ModifierLocal; callers can check contains before calling get, since get returns
 * a nullable value.
 */
abstract class LocalValueMap {
    abstract fun contains(key: ModifierLocal<*>): Boolean

    abstract fun get(key: ModifierLocal<*>): Any?
}

/**
 * Runs block on a database connection and blocks the calling thread until it finishes, so it must
 * not be called on the main thread.
 */
fun <R> performBlocking(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> R): R {
    db.assertNotMainThread()
    // In compatibility mode, a thread that is not in a transaction but still carries a suspending
    // transaction id is rejected rather than given a second connection.
    if (db.inCompatibilityMode() && !db.inTransaction() && db.suspendingTransactionId.get() != null) {
        throw IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.")
    }
    return runBlocking { db.internalPerform(isReadOnly, inTransaction) { connection -> block(connection) } }
}

/**
 * Suspending counterpart of performBlocking; it never opens a transaction itself and always passes
 * false for inTransaction.
 */
suspend fun <R> performSuspending(db: RoomDatabase, isReadOnly: Boolean, block: (SQLiteConnection) -> R): R {
    // Inside an open compatibility-mode transaction the block reuses the current connection
    // directly and does not switch context.
    if (db.inCompatibilityMode() && db.isOpenInternal && db.inTransaction()) {
        return db.useConnection(isReadOnly) { connection -> block(connection) }
    }
    // Otherwise the work moves to the database's own coroutine scope context before it takes a
    // connection.
    val context = transactionContext(db)
    return withContext(context) { db.internalPerform(isReadOnly, false) { connection -> block(connection) } }
}

suspend fun transactionContext(db: RoomDatabase): CoroutineContext {
    if (db.inCompatibilityMode()) {
        if (coroutineContext[TransactionElement] != null) {
            throw ClassCastException()
        }
        return db.coroutineScope.coroutineContext
    }
    return db.coroutineScope.coroutineContext
}

/**
 * Orientation 1 passes the constraints through unchanged; any other value swaps the width and
 * height bounds.
 */
fun toLayoutConstraints(constraints: Constraints, orientation: Int): Constraints =
    if (orientation == 1) Constraints(constraints.minWidth, constraints.maxWidth, constraints.minHeight, constraints.maxHeight)
    else Constraints(constraints.minHeight, constraints.maxHeight, constraints.minWidth, constraints.maxWidth)

/**
 * Gives the same result as toLayoutConstraints, built field by field.
 */
fun toOrientedConstraints(constraints: Constraints, orientation: Int): Constraints = Constraints(
    if (orientation == 1) constraints.minWidth else constraints.minHeight,
    if (orientation == 1) constraints.maxWidth else constraints.maxHeight,
    if (orientation == 1) constraints.minHeight else constraints.minWidth,
    if (orientation == 1) constraints.maxHeight else constraints.maxWidth,
)

// Bit 2 keeps the old max width, bit 4 keeps the old min height.
fun copyConstraints(minWidth: Int, maxWidth: Int, defaults: Int, constraints: Constraints): Constraints = Constraints(
    minWidth,
    if ((defaults and 2) != 0) constraints.maxWidth else maxWidth,
    if ((defaults and 4) != 0) constraints.minHeight else 0,
    constraints.maxHeight,
)

// Raw duration values: nanoseconds shifted left with tag bit 0, milliseconds shifted left with tag bit 1.
fun durationOf(value: Int, unit: DurationUnit): Long =
    if (unit <= DurationUnit.SECONDS) DurationUnit.NANOSECONDS.toTimeUnit().convert(value.toLong(), unit.toTimeUnit()) shl 1
    else durationOf(value.toLong(), unit)

/**
 * Values that fit the nanosecond range are stored as nanoseconds with tag 0. Larger values are
 * converted to milliseconds, clamped, and tagged 1.
 */
fun durationOf(value: Long, unit: DurationUnit): Long {
    val maxNanosInUnit = unit.toTimeUnit().convert(4611686018426999999L, DurationUnit.NANOSECONDS.toTimeUnit())
    if (-maxNanosInUnit <= value && value <= maxNanosInUnit) {
        return DurationUnit.NANOSECONDS.toTimeUnit().convert(value, unit.toTimeUnit()) shl 1
    }
    return durationOfMillis(
        DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
    )
}

/**
 * The tag bit is 1, so 5 ms becomes (5 shl 1) + 1 = 11.
 */
fun durationOfMillis(millis: Long): Long = (millis shl 1) + 1L

/**
 * Puts x in the upper 32 bits; the lower 32 bits are always zero.
 */
fun packX(x: Int): Long = (x.toLong() shl 32) or (0L and 0xffffffffL)

/**
 * Reuses cause when it is already a CancellationException; otherwise it wraps cause, which may be
 * null, in a new one.
 */
fun ReceiveChannel<*>.cancelConsumed(cause: Throwable?) {
    cancel(cause as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", cause))
}

/**
 * The parcel is recycled in finally, even if block throws, so block must not keep the Parcel after
 * it returns.
 */
fun <T> unmarshall(bytes: ByteArray, block: (Parcel) -> T): T {
    val parcel = Parcel.obtain()
    try {
        parcel.unmarshall(bytes, 0, bytes.size)
        // Rewinds to the start after unmarshall so block reads from the first byte.
        parcel.setDataPosition(0)
        return block(parcel)
    } finally {
        parcel.recycle()
    }
}

/**
 * Full-screen sign-in flow that crossfades between the view model's account phases.
 */
@Composable internal fun SignInSection(vm: CalendarViewModel2, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize().background(ColorTokens.current.background)) {
        // Back navigation is disabled while the view model is busy or a dialog is open, so an
        // operation in progress is not left half done.
        BackHandler(enabled = !vm.isBusy() && !vm.isDialogOpen.value, onBack = onBack)
        Crossfade(targetState = vm.phase, label = "adding") { phase -> AddingContent(vm, phase) }
        // The sign-in pill appears only when signed out, not loading, and sync not disabled;
        // signing in receives onBack to leave the section afterwards.
        if (vm.phase == AccountPhase.SIGNED_OUT && !vm.isLoading.value && !vm.isSyncDisabled.value) {
            PillButton(
                AppIcons.signIn,
                stringResource(2131820588),
                { vm.signIn(onBack) },
                Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp),
                ColorTokens.current.onSurface,
            )
        }
    }
}

@Composable internal fun StateBasedScreen(vm: CalendarViewModel2) {
    // Loading takes priority over disabled sync, and the main tabs show only when neither applies.
    if (vm.isLoading.value) FullscreenProgress(vm) else if (vm.isSyncDisabled.value) RecoveryScreen(vm) else MainTabScreen(vm)
}

@Composable internal fun ContentContainer(vm: CalendarViewModel2) {
    Box(Modifier.fillMaxSize()) { HomeContent(vm) }
}

@Composable internal fun PhaseSection(vm: CalendarViewModel2) {
    Crossfade(targetState = vm.phase, label = "phase") { phase -> PhaseContent(vm, phase) }
}

/**
 * Draws one month as a clickable, single-button tile whose whole accessible description is the
 * full month title.
 */
@Composable internal fun MonthView(month: YearMonth, vm: CalendarViewModel2, textMeasurer: TextMeasurer, modifier: Modifier) {
    val formatter = LocalCalendarFormatter.current
    val today = vm.today
    val isCurrentMonth = YearMonth.from(today) == month
    val title = formatter.formatMonth(month)
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(role = Role.Button) { vm.openMonth(month) }
            .padding(horizontal = 6.dp, vertical = 8.dp)
            .semantics(mergeDescendants = true) { contentDescription = title }
    ) {
        // Short month name, capitalized in the formatter's locale; its own semantics are cleared
        // so the merged description stays the title.
        val shortName = formatter.format("LLL", month.atDay(1)).replaceFirstChar { it.titlecase(formatter.locale) }
        Text(
            shortName,
            Modifier.clearAndSetSemantics {}.padding(bottom = 4.dp),
            color = if (isCurrentMonth) ColorTokens.current.primary else ColorTokens.current.onBackground,
            maxLines = 1,
            style = AppTypography.monthTitle,
        )
        val textColor = ColorTokens.current.onSurface
        val todayColor = ColorTokens.current.accent
        val weekStart = vm.weekStart
        // Square canvas split into 7 columns by 6 rows; 6 rows hold the largest case, 6 leading
        // cells plus 31 days.
        Canvas(Modifier.fillMaxWidth().aspectRatio(1f)) {
            val cellWidth = size.width / 7
            val cellHeight = size.height / 6
            // Blank cells before day 1 relative to the week start. For example, a month starting
            // on Wednesday (3) with weeks starting on Monday (1) gives (3 - 1 + 7) % 7 = 2.
            val leading = (month.atDay(1).dayOfWeek.value - weekStart.value + 7) % 7
            for (day in 1..month.lengthOfMonth()) {
                // With 2 leading cells, day 10 lands in cell 11, which is column 4 of row 1.
                val cell = leading + day - 1
                val center = Offset(cellWidth * (cell % 7 + 0.5f), cellHeight * (cell / 7 + 0.5f))
                // Today's circle is drawn first so the day number appears on top of it.
                if (isCurrentMonth && today.dayOfMonth == day) {
                    drawCircle(todayColor, radius = minOf(cellWidth, cellHeight) / 2, center = center)
                }
                val layout = textMeasurer.measure(day.toString())
                drawText(layout, color = textColor, topLeft = center - Offset(layout.size.width / 2f, layout.size.height / 2f))
            }
        }
    }
}

/**
 * Lists 21 years, from ten before the current year to ten after, as one flat lazy list of header
 * and month rows.
 */
@Composable internal fun YearOverview(vm: CalendarViewModel2, monthsPerRow: Int) {
    // One header row per year followed by its month rows.
    val rowsPerYear = (12 + monthsPerRow - 1) / monthsPerRow + 1
    val currentYear = vm.today.year
    // The list starts ten years before the current year.
    val listState = rememberLazyListState((vm.selectedDate.year - currentYear + 10).coerceIn(0, 20) * rowsPerYear)
    LaunchedEffect(listState) {
        // Reports the year of the first visible item whenever the scroll position changes.
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            vm.onYearVisible(currentYear - 10 + index / rowsPerYear)
        }
    }
    // Captures the request present at first composition so that value does not trigger an animated
    // scroll.
    val initialRequest = remember { vm.scrollRequest.value }
    val scrollRequest = vm.scrollRequest.value
    LaunchedEffect(scrollRequest) {
        if (scrollRequest != initialRequest) {
            // Later requests animate to the selected year's header using the same clamped index as
            // the initial position.
            listState.animateScrollToItem((vm.selectedDate.year - currentYear + 10).coerceIn(0, 20) * rowsPerYear)
        }
    }
    // One measurer with a cache is shared by every MonthView, so repeated day numbers are not
    // measured again.
    val textMeasurer = rememberTextMeasurer(cacheSize = 128)
    LazyColumn(
        Modifier.fillMaxSize(),
        listState,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = bottomBarPadding()),
    ) {
        items(21 * rowsPerYear) { index ->
            val year = currentYear - 10 + index / rowsPerYear
            val row = index % rowsPerYear
            if (row == 0) {
                Text(year.toString(), style = AppTypography.title, color = ColorTokens.current.onBackground)
            } else {
                Row(Modifier.fillMaxWidth()) {
                    repeat(monthsPerRow) { column ->
                        val monthIndex = (row - 1) * monthsPerRow + column
                        if (monthIndex < 12) {
                            MonthView(YearMonth.of(year, monthIndex + 1), vm, textMeasurer, Modifier.weight(1f))
                        } else {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
