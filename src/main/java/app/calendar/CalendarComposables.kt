/*
 * Compose UI for a calendar screen, driven by one CalendarViewModel whose properties are read
 * during composition and changed from click handlers and effects. CalendarContent is the root: it
 * hosts MainScreen in a focusable box that forwards key events, registers two back handlers, and
 * attaches the permission, lifecycle and context-binding effects. The toolbar pieces read the view
 * mode, selected date and hidden calendars to build titles, badges and accessibility labels.
 * AgendaList, AnimatedDetailPanel and ViewTypeSelector switch or animate content as the view
 * model's sync state, selected item and mode change. Lasting state lives in the view model;
 * remembered local state covers things like menu and dialog visibility, focus and the last shown
 * detail item.
 */
package app.calendar

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import java.time.LocalDate
import java.time.YearMonth
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.Insights2
import app.calendar.sync.Quick
import app.calendar.sync.Search2
import app.calendar.sync.Settings
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.common.LocalEventDateFormatter

val expandedWidthDp = 840.dp
val mediumWidthDp = 480.dp

/**
 * hasAgendaSelection is true when any of syncState, selectedItem or notice is non-null; it gates
 * focus requests and both back handlers, and is passed to MainScreen.
 */
@Composable
fun CalendarContent(viewModel: CalendarViewModel) {
    val hasAgendaSelection =
        viewModel.syncState != null ||
            viewModel.selectedItem != null ||
            viewModel.notice != null

    val focusRequester = remember { FocusRequester() }
    // Key events only reach the content while nothing is shown on top of it.
    LaunchedEffect(hasAgendaSelection) {
        // LaunchedEffect restarts on every change of its key, so focus is requested again each
        // time the flag goes from true to false, and on first composition if it starts false; a
        // change to true runs the effect but does nothing.
        if (!hasAgendaSelection) focusRequester.requestFocus()
    }
    // focusRequester is placed before focusable so the request targets this node, and the box must
    // be focusable for onKeyEvent to receive keys at all.
    Box(
        Modifier
            .fillMaxSize()
            .background(ColorTokens.current.background)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { pressed(viewModel, it) },
    ) {
        MainScreen(viewModel, hasAgendaSelection)
    }

    // Enabled only with at least one calendar, no sheet, item or notice showing, and the details
    // view closed.
    val hasItems = viewModel.calendars.isNotEmpty() &&
        !hasAgendaSelection && !viewModel.detailsOpen
    BackHandler(hasItems) { viewModel.onBackPressed() }

    val closePicker = viewModel.datePickerOpen &&
        !hasAgendaSelection && !viewModel.detailsOpen
    // If both handlers are enabled, the later-registered one is called first, so Back closes an
    // open date picker before onBackPressed is reached.
    BackHandler(closePicker) { viewModel.datePickerOpen = false }

    PermissionRequest(viewModel)
    ObserveLifecycle(viewModel)
    BindToContext(viewModel)
}

/**
 * repeatOnLifecycle runs its block each time the owner reaches RESUMED and cancels it when the
 * owner drops below, so onResumed is called once per resume; a new lifecycle owner restarts the
 * effect.
 */
@Composable
fun ObserveLifecycle(viewModel: CalendarViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.onResumed()
        }
    }
}

/**
 * Circular 56 dp button that scales to 94% over 150 ms while pressed. Ripple is turned off with
 * indication = null, so the scale, driven by the same interactionSource given to clickable, is the
 * only press feedback. The icon has no description of its own so the label set through semantics
 * is announced once.
 */
@Composable
fun ActionButton(onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        animationSpec = tween(150),
        label = "press",
    )
    val label = stringResource(2131820976)

    // Modifier order matters: scale comes first so the shadow shrinks too, and clip precedes
    // background and clickable so both the fill and the touch area are circular.
    Box(
        modifier = Modifier
            .scale(scale)
            .shadow(8.dp, CircleShape)
            .clip(CircleShape)
            .background(ColorTokens.current.primary)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .size(56.dp)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Rounded.Add, null, Modifier.size(26.dp), Color.White)
    }
}

/**
 * Pill-shaped button with a dot and a label. Descendants are merged and given one content
 * description, while the visible Text clears its own semantics, so screen readers announce only
 * that description.
 */
@Composable
fun InfoBanner(onClick: () -> Unit) {
    val label = stringResource(2131820978)
    val dotColor = ColorTokens.current.onContainer

    Row(
        modifier = Modifier
            .shadow(6.dp, CircleShape)
            .clip(CircleShape)
            .background(ColorTokens.current.chip)
            .clickable(role = Role.Button, onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(start = 12.dp, end = 16.dp)
            .semantics(mergeDescendants = true) { contentDescription = label },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Canvas(Modifier.size(18.dp)) { drawCircle(dotColor) }
        Text(
            text = stringResource(2131821196),
            modifier = Modifier.clearAndSetSemantics {},
            color = ColorTokens.current.onContainer,
            style = Typography.labelMedium,
        )
    }
}

@Composable
fun PermissionRequest(viewModel: CalendarViewModel) {
    // The launcher is registered on every composition, outside the effect, because it has to be
    // registered before launch can be called.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
        // Whatever the answer, the request is over and is not made again.
        viewModel.showAllDay = false
        viewModel.settings.markNotificationsAsked()
    }
    val requested = viewModel.showAllDay
    // Keyed on the flag's value, so the effect reruns whenever showAllDay flips; it rereads the
    // property when it starts and does nothing while the flag is false.
    LaunchedEffect(requested) {
        if (viewModel.showAllDay) {
            // From API 33 notifications need a runtime permission; before, there is nothing to ask.
            if (Build.VERSION.SDK_INT >= 33) {
                launcher.launch("android.permission.POST_NOTIFICATIONS")
            } else {
                viewModel.showAllDay = false
                viewModel.settings.markNotificationsAsked()
            }
        }
    }
}

/**
 * DisposableEffect(Unit) binds once on entering composition and unbinds with the same context on
 * leaving; a later change of LocalContext does not rebind, because the key never changes.
 */
@Composable
fun BindToContext(viewModel: CalendarViewModel) {
    val context = LocalContext.current
    DisposableEffect(Unit) {
        viewModel.bind(context)
        onDispose { viewModel.unbind(context) }
    }
}

@Composable
fun AgendaList(viewModel: CalendarViewModel) {
    // rebuildAgenda runs on first composition and again whenever agendaSettings or calendars stops
    // being equal to its previous value.
    LaunchedEffect(viewModel.agendaSettings, viewModel.calendars) {
        viewModel.rebuildAgenda()
    }

    // Search is not shown in the sheet.
    val selected = viewModel.syncState.let { if (it is Search2) null else it }
    val showDiscardDialog = remember { mutableStateOf(false) }

    // True only for a selectable destination whose draft reports at least one change; a null draft
    // counts as 0. Example: changedCount 2 gives true, so onDismiss opens the discard dialog
    // rather than clearing syncState.
    val showDeleteButton = selected != null && selected.isSelectable() &&
        (viewModel.settingsDraft?.changedCount() ?: 0) > 0
    // Unsaved changes must be confirmed before the sheet closes.
    val onDismiss: () -> Unit = {
        if (showDeleteButton) setVisible(showDiscardDialog, true) else viewModel.updateSyncState(null)
    }
    // True when there is no destination or it is Quick, Insights2 or Settings.
    val showEditButton = selected == null || selected is Quick ||
        selected is Insights2 || selected is Settings

    // The fourth argument relies on && binding tighter than ||, so the null check guards only
    // isSelectable; Quick and Insights2 count as true on their own.
    DestinationSheet(
        selected,
        stringResource(2131821114),
        onDismiss,
        selected is Quick || selected is Insights2 || selected != null && selected.isSelectable(),
        showEditButton,
        showDeleteButton,
    ) {
        DestinationContent(viewModel, onDismiss)
    }

    // The remembered scope lives as long as AgendaList stays composed, so work launched from the
    // dialog is not cancelled by recomposition.
    val scope = rememberCoroutineScope()
    if (showDiscardDialog.value) {
        // Dismissing from outside only hides the dialog; DiscardChangesDialog gets the scope and
        // the visibility state to act on.
        Dialog(onDismissRequest = { setVisible(showDiscardDialog, false) }) {
            DiscardChangesDialog(viewModel, scope, showDiscardDialog)
        }
    }
}

/**
 * Shared helper that writes the remembered Boolean states holding dialog and menu visibility.
 */
fun setVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

@Composable
fun MonthTitle(viewModel: CalendarViewModel) {
    val formatter = LocalEventDateFormatter.current
    // Falls back to the month of selectedDate while pickerMonth is null.
    val pickerMonth = viewModel.pickerMonth
        ?: YearMonth.from(viewModel.selectedDate)
    val isMonthView = viewModel.viewMode == DisplayMode.MONTH
    val isYearView = viewModel.viewMode == DisplayMode.YEAR

    // Month and year views show only the year, schedule view shows pickerMonth, and every other
    // mode shows the month of selectedDate. Example: in schedule view with pickerMonth null, the
    // selected date's month is shown.
    val titleText = if (isMonthView || isYearView) {
        // Pattern "y" yields the year alone; the first of January is just a way to get a LocalDate
        // for that year.
        formatter.formatWithPattern("y", LocalDate.of(pickerMonth.year, 1, 1))
    } else {
        val month = if (viewModel.viewMode == DisplayMode.SCHEDULE) {
            pickerMonth
        } else {
            YearMonth.from(viewModel.selectedDate)
        }
        formatter.formatMonth(month)
    }

    // The chevron turns 180 degrees over 260 ms when the date picker opens and back when it
    // closes.
    val openPadIcon = animateFloatAsState(
        targetValue = if (viewModel.datePickerOpen) 180f else 0f,
        animationSpec = tween(260),
        label = "chevron",
    )

    // The click label read by accessibility services follows the picker state, offering to open or
    // to close it.
    val padContentDesc = stringResource(
        if (viewModel.datePickerOpen) R.string.month_pad_close else R.string.month_pad_open,
    )

    Row(
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClickLabel = padContentDesc, role = Role.Button) {
                viewModel.titleTapped()
            }
            .heightIn(min = 48.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title fades when the string changes; weight with fill = false lets it shrink and
        // ellipsize so the chevron keeps its space.
        AnimatedContent(
            targetState = titleText,
            modifier = Modifier.weight(1f, fill = false),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "title",
        ) { text ->
            Text(
                text = text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 2.dp)
                .size(22.dp)
                .rotate(openPadIcon.value),
            tint = ColorTokens.current.onSurface,
        )
    }
}

@Composable
fun AnimatedDetailPanel(viewModel: CalendarViewModel, modifier: Modifier) {
    val scope = rememberCoroutineScope()
    val formatter = LocalEventDateFormatter.current
    // Keeps the last item so the exit animation still has content to show.
    val selectedItem = remember { mutableStateOf<AgendaItem?>(null) }

    val detail = viewModel.selectedItem
    // Assigned during composition, not in an effect, so the content already has the new item in
    // the frame where the panel starts entering.
    if (detail != null) {
        selectedItem.value = detail
    }
    // onDetailShown runs once per distinct item; reselecting an equal item does not run it again.
    LaunchedEffect(detail) {
        if (detail != null) viewModel.onDetailShown(detail)
    }

    val shouldBeVisible = detail != null

    // slideInVertically { it } starts a full panel height below its place, so the panel rises from
    // the bottom edge and leaves the same way.
    AnimatedVisibility(
        visible = shouldBeVisible,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut(),
    ) {
        DetailPanelContent(selectedItem, formatter, viewModel, scope)
    }
}

/**
 * Draws the day number centred in a 24 dp canvas. The text is measured in the draw phase, and half
 * of the spare space is used as the offset: on a 48 px canvas, a 20 px wide layout starts at x =
 * 14.
 */
@Composable
fun DayNumberIcon(day: Int) {
    val textMeasurer = rememberTextMeasurer()
    val color = ColorTokens.current.onContainer
    Canvas(Modifier.size(24.dp)) {
        val layout = textMeasurer.measure(day.toString(), TextStyle(color = color))
        drawText(
            layout,
            topLeft = Offset(
                (size.width - layout.size.width) / 2f,
                (size.height - layout.size.height) / 2f,
            ),
        )
    }
}

/**
 * Holds a menu icon built on first access and then cached by lazy.
 */
private object CalendarIcons {
    val Menu: ImageVector by lazy {
        // Three horizontal bars on a 24 by 24 viewport, each 2 units tall, spanning x 3 to 21 with
        // rounded ends, at y 6 to 8, 11 to 13 and 16 to 18.
        ImageVector.Builder(
            name = "Rounded.Menu",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false,
        ).path(fill = SolidColor(Color.Black)) {
            moveTo(4f, 18f)
            horizontalLineToRelative(16f)
            // Each relative curve and its reflection draws a semicircle of radius 1 that closes
            // the end of a bar, e.g. from (20, 18) through (21, 17) to (20, 16).
            curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
            reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f)
            lineTo(4f, 16f)
            curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
            reflectiveCurveToRelative(0.45f, 1f, 1f, 1f)
            close()
            moveTo(4f, 13f)
            horizontalLineToRelative(16f)
            curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
            reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f)
            lineTo(4f, 11f)
            curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
            reflectiveCurveToRelative(0.45f, 1f, 1f, 1f)
            close()
            moveTo(3f, 7f)
            curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
            horizontalLineToRelative(16f)
            curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
            reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f)
            lineTo(4f, 6f)
            curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
            close()
        }.build()
    }
}

@Composable
fun CalendarToolbar(viewModel: CalendarViewModel, onMenuClick: () -> Unit) {
    // The row sits below the status bar and is at least 56 dp tall; the title box takes all width
    // left over by the fixed-size buttons.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .heightIn(min = 56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolbarIconButton(CalendarIcons.Menu, stringResource(R.string.cd_menu), onMenuClick)
        Box(Modifier.weight(1f)) {
            MonthTitle(viewModel)
        }
        ItemCountHeader(viewModel)
        // Setting syncState to Search2.INSTANCE is what AgendaList filters out of its sheet.
        ToolbarIconButton(Icons.Rounded.Search, stringResource(2131821059), { viewModel.updateSyncState(Search2.INSTANCE) })
        val todayLabel = stringResource(R.string.action_today)
        IconButton(
            onClick = viewModel::goToToday,
            modifier = Modifier
                .size(48.dp)
                .semantics { contentDescription = todayLabel },
        ) {
            // The day is read from LocalDate.now() during composition, so the number shown changes
            // only when the toolbar recomposes.
            DayNumberIcon(LocalDate.now().dayOfMonth)
        }
    }
}

@Composable
fun ItemCountHeader(viewModel: CalendarViewModel) {
    val menuExpanded = remember { mutableStateOf(false) }
    val filters = viewModel.hiddenCalendars
    // Recomputed only when hiddenCalendars is no longer equal to its previous value. Example: with
    // 2 hidden calendars, the plural label gets the mode label and 2, and the badge dot appears;
    // with 0, the select_any_item label is used and there is no badge.
    val text = remember(filters) { viewModel.hiddenCalendars.size }
    val modeLabel = stringResource(viewModel.viewMode.labelRes)
    val countLabel = if (text > 0)
        pluralStringResource(R.plurals.selected_items, text, modeLabel, text)
    else
        stringResource(R.string.select_any_item, modeLabel)

    Box {
        IconButton(
            onClick = { setVisible(menuExpanded, true) },
            modifier = Modifier
                .size(48.dp)
                .semantics { contentDescription = countLabel },
        ) {
            ViewModeIcon(viewModel)
        }
        // Badge marking active filters.
        if (text > 0) {
            // An 8 dp dot inset 9 dp from the top-right corner of the 48 dp button.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 9.dp, end = 9.dp)
                    .size(8.dp)
                    .background(ColorTokens.current.accent, CircleShape),
            )
        }
        // The menu is anchored to this Box and receives the hidden count and its own expanded
        // state so its items can close it.
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = { setVisible(menuExpanded, false) },
            modifier = Modifier
                .background(ColorTokens.current.surface)
                .widthIn(min = 190.dp),
        ) {
            ViewModeMenuItems(viewModel, text, menuExpanded)
        }
    }
}

@Composable
fun ViewTypeSelector(
    viewModel: CalendarViewModel,
    modifier: Modifier,
) {
    // Narrow means a screen width under 600 dp.
    val isCompactWeek = viewModel.viewMode == DisplayMode.WEEK &&
        LocalConfiguration.current.screenWidthDp < 600
    val mode = viewModel.viewMode
    // Day-based views share one content, except week view on narrow screens.
    val target = if (
        (mode == DisplayMode.DAY || mode == DisplayMode.TWO || mode == DisplayMode.THREE || mode == DisplayMode.WEEK) &&
        !isCompactWeek
    ) {
        DisplayMode.DAY
    } else {
        viewModel.viewMode
    }
    // The content gets the collapsed target, not the raw viewMode.
    AnimatedContent(
        targetState = target,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "view",
    ) { shownMode ->
        ViewModeContent(viewModel, shownMode)
    }
}

/**
 * Adds the status bar's top inset, converted from pixels to dp, to 96 dp. Example: a 24 dp inset
 * gives 120 dp.
 */
@Composable
fun topBarHeight(): Dp {
    val statusBarTop = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }
    return statusBarTop + 96.dp
}
