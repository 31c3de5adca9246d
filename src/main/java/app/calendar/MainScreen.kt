package app.calendar

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog as MaterialDatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.EditCalendar
import app.calendar.sync.ImportSource
import app.calendar.sync.Insights2
import app.calendar.sync.Link
import app.calendar.sync.NewCalendar
import app.calendar.sync.Quick
import app.calendar.sync.Search2
import app.calendar.sync.Settings
import app.calendar.sync.openNewEventEditor
import app.calendar.ui3.AddRemoteCalendar
import app.calendar.ui3.CalendarSheet
import app.calendar.ui3.renderCalendarDetails
import app.calendar.ui3.ImportIcsCalendar
import app.calendar.ui3.InsightsScreen
import app.calendar.ui3.QuickAddForm
import app.calendar.ui3.SettingsPages
import app.calendar.ui3.agendaContent
import app.calendar.ui3.renderItemDetails
import app.calendar.ui3.showEventEditor
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import calendar.agenda.AgendaRenderer
import calendar.agenda.DateStrip
import calendar.agenda.DayScreen
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem

/*
 * The calendar screen around the views: toolbar, the view of the current mode, the add button, the
 * details panel, the drawer, the destination sheet and the date picker; and the keyboard shortcuts. Written
 * from their callers in CalendarComposables.kt (and the R8 lambda classes that held their bodies:
 * SwitchFunction kind 3 for the shortcuts, MonthListContent and MonthItemRenderer for the year).
 */

/** The screen of one account: [covered] is true while a sheet, an item or a notice lies on top. */
@Composable
fun MainScreen(viewModel: CalendarViewModel, covered: Boolean) {
    val search = viewModel.syncState is Search2
    Column(Modifier.fillMaxSize()) {
        CalendarToolbar(viewModel) { viewModel.drawerOpen = true }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (search) {
                // Search takes the place of the view; the destination sheet leaves it out.
                Column(Modifier.fillMaxSize()) { agendaContent(viewModel) }
            } else {
                ViewTypeSelector(viewModel, Modifier.fillMaxSize())
            }
            if (!covered && !search) {
                Box(Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(16.dp)) {
                    ActionButton { viewModel.openNewEventEditor() }
                }
            }
            AnimatedDetailPanel(viewModel, Modifier.align(Alignment.BottomCenter))
        }
    }
    // The drawer: a scrim that closes it and the side panel; back closes it too.
    if (viewModel.drawerOpen) {
        val close = { viewModel.drawerOpen = false }
        BackHandler(onBack = close)
        Box(Modifier.fillMaxSize().background(appColors().scrim.copy(alpha = 0.32f)).clickable(onClick = close))
        SidePanels.SidePanel(viewModel, Modifier.width(300.dp).fillMaxHeight(), close)
    }
    AgendaList(viewModel)
    if (viewModel.datePickerOpen) DatePickerDialog(viewModel)
    // The accounts sheet (the settings' account row opens it): switch to another account or add one.
    if (viewModel.accountsOpen) AccountsSheet(viewModel)
    // The event editor (viewModel.editor, set by openNewEventEditor, openItem, a long-pressed slot) covers the screen.
    viewModel.editor?.let { request ->
        Column(Modifier.fillMaxSize().background(appColors().sheet).navigationBarsPadding().imePadding()) {
            showEventEditor(viewModel, request)
        }
    }
}

/** The view of [mode]; DAY stands for every day-based time grid (1, 2, 3 or 7 days). */
@Composable
fun ViewModeContent(viewModel: CalendarViewModel, mode: DisplayMode) {
    when (mode) {
        DisplayMode.DAY, DisplayMode.TWO, DisplayMode.THREE -> DayScreen(viewModel, true)
        // Reached only on narrow screens: wide ones show the week in the time grid.
        DisplayMode.WEEK -> AgendaRenderer.AgendaPager(viewModel)
        DisplayMode.MONTH -> MonthScreen(viewModel)
        DisplayMode.YEAR -> MonthOverview(viewModel)
        DisplayMode.SCHEDULE -> DateStrip(viewModel)
    }
}

@Composable
fun ToolbarIconButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(48.dp)) {
        Icon(icon, label, tint = appColors().onSurface)
    }
}

/** The toolbar's view button: the calendar icon of the current mode. */
@Composable
fun ViewModeIcon(viewModel: CalendarViewModel) {
    Icon(Icons.Rounded.DateRange, null, tint = appColors().onSurface)
}

/** One menu entry per view; the current one is ticked. Picking one closes the menu. */
@Composable
fun ViewModeMenuItems(viewModel: CalendarViewModel, count: Int, expanded: MutableState<Boolean>) {
    for (mode in DisplayMode.entries) {
        DropdownMenuItem(
            text = { Text(stringResource(mode.labelRes), style = Typography.titleMedium) },
            onClick = {
                setVisible(expanded, false)
                viewModel.setViewMode(mode, emptyList())
            },
            trailingIcon = if (mode == viewModel.viewMode) {
                { Icon(Icons.Rounded.Check, null, tint = appColors().accent) }
            } else {
                null
            },
        )
    }
}

/**
 * The bottom sheet of [destination], shown while it is not null. [fullHeight] skips the half-open
 * state; [showHandle] shows the drag handle; with [pending] (unsaved changes) a swipe down does not
 * hide the sheet but asks [onDismiss], which confirms first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DestinationSheet(
    destination: Any?,
    title: String,
    onDismiss: () -> Unit,
    fullHeight: Boolean,
    showHandle: Boolean,
    pending: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    if (destination == null) return
    val state = rememberModalBottomSheetState(
        skipPartiallyExpanded = fullHeight,
        confirmValueChange = { it != SheetValue.Hidden || !pending },
    )
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = state,
        containerColor = appColors().sheet,
        dragHandle = if (showHandle) {
            { androidx.compose.material3.BottomSheetDefaults.DragHandle() }
        } else {
            null
        },
    ) {
        Text(title, Modifier.padding(horizontal = 24.dp), appColors().onSurfaceVariant, style = Typography.labelLarge)
        content()
    }
}

/** The content of the current destination (the sheet router). */
@Composable
fun ColumnScope.DestinationContent(viewModel: CalendarViewModel, onDismiss: () -> Unit) {
    val close = { viewModel.updateSyncState(null) }
    Column(Modifier.fillMaxWidth().navigationBarsPadding().imePadding()) {
        when (val destination = viewModel.syncState) {
            is Quick -> QuickAddForm(viewModel, destination.todo)
            is NewCalendar -> CalendarSheet(viewModel, null, close)
            is EditCalendar -> {
                val calendar = viewModel.calendars.firstOrNull { it.id == destination.id }
                // The share button turns the sheet to the calendar's members until back or close.
                androidx.compose.runtime.DisposableEffect(destination) { onDispose { viewModel.sharing = null } }
                if (calendar != null && viewModel.sharing == calendar.id) {
                    renderCalendarDetails(viewModel, calendar, close)
                } else {
                    CalendarSheet(viewModel, calendar, close)
                }
            }
            is ImportSource -> ImportIcsCalendar(viewModel, destination.uri, close)
            is Link -> AddRemoteCalendar(viewModel, close)
            is Insights2 -> InsightsScreen(viewModel)
            // The settings page begins with the account's rows (its panel), as the settings did.
            is Settings -> {
                AccountPanel(viewModel)
                SettingsPages(viewModel, destination)
            }
            else -> SettingsPages(viewModel, destination)
        }
    }
}

/** Asks before unsaved changes of the sheet are dropped; discarding closes the sheet. */
@Composable
fun DiscardChangesDialog(viewModel: CalendarViewModel, scope: CoroutineScope, shown: MutableState<Boolean>) {
    Column(
        Modifier.clip(RoundedCornerShape(28.dp)).background(appColors().surface).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.discard_changes_title), color = appColors().onSurface, style = Typography.titleLarge)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { setVisible(shown, false) }) { Text(stringResource(R.string.action_keep_editing)) }
            TextButton(onClick = {
                setVisible(shown, false)
                viewModel.updateSyncState(null)
            }) { Text(stringResource(R.string.action_discard)) }
        }
    }
}

/** The details of the shown agenda item, with a button that closes them. */
@Composable
fun DetailPanelContent(
    shown: MutableState<AgendaItem?>,
    formatter: EventDateFormatter,
    viewModel: CalendarViewModel,
    scope: CoroutineScope,
) {
    val item = shown.value ?: return
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(appColors().sheet)
            .navigationBarsPadding()
            .padding(16.dp),
    ) {
        // renderItemDetails draws the header (Edit and Close) and the title.
        renderItemDetails(viewModel, item)
    }
}

/**
 * The keyboard shortcuts, while no modifier key is held and nothing lies on top: D or 1 day, X or
 * 4 three days, W or 2 week, M or 3 month, Y year, A or 5 schedule, T today, J/N/right next
 * period, K/P/left previous period, C new event, / search. Returns whether the key was used.
 */
fun pressed(viewModel: CalendarViewModel, event: KeyEvent): Boolean {
    if (event.type != KeyEventType.KeyDown || event.isCtrlPressed || event.isAltPressed || event.isMetaPressed) return false
    if (viewModel.dialog != null || viewModel.syncState != null || viewModel.selectedItem != null || viewModel.editor != null) {
        return false
    }
    val none = emptyList<DisplayMode>()
    when (event.key) {
        Key.D, Key.One -> viewModel.setViewMode(DisplayMode.DAY, none)
        Key.X, Key.Four -> viewModel.setViewMode(DisplayMode.THREE, none)
        Key.W, Key.Two -> viewModel.setViewMode(DisplayMode.WEEK, none)
        Key.M, Key.Three -> viewModel.setViewMode(DisplayMode.MONTH, none)
        Key.Y -> viewModel.setViewMode(DisplayMode.YEAR, none)
        Key.A, Key.Five -> viewModel.setViewMode(DisplayMode.SCHEDULE, none)
        Key.T -> viewModel.goToToday()
        Key.J, Key.N, Key.DirectionRight -> CalendarNavigation.shiftPeriod(viewModel, 1L)
        Key.K, Key.P, Key.DirectionLeft -> CalendarNavigation.shiftPeriod(viewModel, -1L)
        Key.C -> viewModel.openNewEventEditor()
        Key.Slash -> viewModel.updateSyncState(Search2.INSTANCE)
        else -> return false
    }
    return true
}

/**
 * The title's tap: the month view goes up to its year (keeping the selected day when it lies in the
 * shown month, else the month's first day), the year view goes back to the month, and any other view
 * opens or closes the date picker. Written from its R8 function reference (app/calendar/actions/
 * ActionRunner.kt, kind 5).
 */
fun CalendarViewModel.titleTapped() {
    when (viewMode) {
        DisplayMode.MONTH -> {
            val month = pickerMonth
            if (month != null) selectDay(if (YearMonth.from(selectedDate) == month) selectedDate else month.atDay(1))
            setViewMode(DisplayMode.YEAR, emptyList())
        }
        DisplayMode.YEAR -> setViewMode(DisplayMode.MONTH, emptyList())
        else -> datePickerOpen = !datePickerOpen
    }
}

object CalendarNavigation {
    /**
     * Moves the selected day [by] periods of the current view: its days for the time grids, a week
     * for the schedule, a month, or a year; the views scroll to it.
     */
    fun shiftPeriod(viewModel: CalendarViewModel, by: Long) {
        val day = viewModel.selectedDate
        viewModel.selectDay(
            when (viewModel.viewMode) {
                DisplayMode.MONTH -> day.plusMonths(by)
                DisplayMode.YEAR -> day.plusYears(by)
                DisplayMode.SCHEDULE -> day.plusWeeks(by)
                else -> day.plusDays(by * viewModel.dayCount)
            },
        )
        viewModel.todayRequests++
    }
}

/** The year view: 21 years around the selected one, each a header row and rows of small months. */
@Composable
fun MonthOverview(viewModel: CalendarViewModel) {
    // Three small months per row on phones, four from 600dp.
    val perRow = if (LocalConfiguration.current.screenWidthDp >= 600) 4 else 3
    val rowsPerYear = 12 / perRow + 1
    val year = viewModel.selectedDate.year
    val textMeasurer = rememberTextMeasurer()
    // The selected year is the eleventh of the 21.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = 10 * rowsPerYear)
    val rows = MonthItemRenderer(year, rowsPerYear, perRow, textMeasurer, viewModel)
    LazyColumn(
        Modifier.fillMaxSize().padding(horizontal = 12.dp),
        state = listState,
        contentPadding = PaddingValues(bottom = bottomBarPadding()),
    ) {
        items(21 * rowsPerYear) { index -> rows(this, index) }
    }
}

/** A small month of the year view; a tap opens it in the month view, back returns to the year. */
@Composable
fun MonthView(month: YearMonth, viewModel: CalendarViewModel, textMeasurer: TextMeasurer, modifier: Modifier) {
    val colors = appColors()
    val today = viewModel.today
    val isCurrent = YearMonth.from(today) == month
    Column(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(role = Role.Button) {
                // The selected day stays when it lies in the month (as the title's tap keeps it going up).
                viewModel.selectDay(if (YearMonth.from(viewModel.selectedDate) == month) viewModel.selectedDate else month.atDay(1))
                viewModel.setViewMode(DisplayMode.MONTH, listOf(DisplayMode.YEAR))
            }
            .padding(4.dp),
    ) {
        Text(
            LocalEventDateFormatter.current.formatMonthTitle(month),
            color = if (isCurrent) colors.accent else colors.onSurface,
            maxLines = 1,
            style = Typography.titleSmall,
        )
        Canvas(
            Modifier.fillMaxWidth().aspectRatio(7f / 6f),
            onDraw = MonthGridPainter(month, viewModel.weekStart, isCurrent, today, colors.primary, textMeasurer, colors.onSurface),
        )
    }
}

/** The date picker the title opens; a picked day is selected and the views go to it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialog(viewModel: CalendarViewModel) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = viewModel.selectedDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
    )
    MaterialDatePickerDialog(
        onDismissRequest = { viewModel.datePickerOpen = false },
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { millis ->
                    viewModel.selectDay(LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC))
                    viewModel.todayRequests++
                }
                viewModel.datePickerOpen = false
            }) { Text(stringResource(R.string.action_done)) }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.datePickerOpen = false }) { Text(stringResource(R.string.action_cancel)) }
        },
    ) {
        DatePicker(state)
    }
}
