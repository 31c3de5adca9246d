/*
 * Shows a bottom sheet for adding an event or task from one line of typed text. EventDraftSheet
 * appears while the view model's syncState is a QuickAddOpen and slides the sheet up from below
 * the navigation bar. Back, a scrim tap, a downward fling and the accessibility dismiss action all
 * call dismissKeyboard, which sets syncState to null; that makes open false, the hide animation
 * runs, and only then is the sheet removed. QuickAddForm re-parses the text into an EventDraft on
 * each edit, shows its parts as chips that open the full editor, and saves through
 * requestSaveIfNeeded. CalendarChooser feeds a calendar override back into that draft.
 */
package app.calendar.ui3

import android.text.format.DateFormat
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imeAnimationTarget
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import calendar.ui.formatInterval as reminderLabel
import app.calendar.ui2.ColorDot
import app.ui.common.LocalEventDateFormatter as LocalDateFormatter
import app.calendar.ui2.MessageBanner
import app.ui.common.PrimaryButton
import androidx.compose.material3.Text
import app.ui.common.TextActionButton
import app.calendar.ui2.noRippleClickable
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.Quick as QuickAddOpen
import app.calendar.sync.defaultDraftForDay
import app.calendar.sync.openEventDraft
import app.calendar.sync.saveDraftAndNavigate
import app.theme.ColorTokens
import app.theme.Typography
import androidx.compose.runtime.currentComposer
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.QuickAdd

/**
 * Draws the selected calendar as a chip that opens a dropdown of every calendar from
 * getCalendarList, and reports the picked id through onSelect. If no calendar matches selectedId,
 * nothing at all is drawn, so there is no chip to open.
 */
@Composable
fun CalendarChooser(
    viewModel: CalendarViewModel,
    selectedId: String,
    onSelect: (String) -> Unit,
) {
    Box {
        var expanded by remember { mutableStateOf(false) }
        // getCalendarList is called here and again for the menu on every recomposition; the chip
        // and the menu each read it separately.
        val selected = viewModel.getCalendarList().find { it.id == selectedId }

        selected?.let { cal ->
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(ColorTokens.current.chip)
                    .clickable(
                        onClickLabel = stringResource(2131820669),
                        role = Role.DropdownList,
                        onClick = { expanded = true },
                    )
                    .heightIn(min = 40.dp)
                    .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ColorDot(ColorTokens.parseColorFor(cal.color, currentComposer))
                Text(
                    text = cal.name,
                    style = Typography.bodyMedium,
                    color = ColorTokens.current.onSurface,
                )
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.background(ColorTokens.current.surface),
            ) {
                // The selected calendar is listed too, so picking it again calls onSelect with the
                // id already in use.
                viewModel.getCalendarList().forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.name,
                                style = Typography.bodyMedium,
                                color = ColorTokens.current.onSurface,
                            )
                        },
                        onClick = {
                            onSelect(option.id)
                            expanded = false
                        },
                        leadingIcon = { ColorDot(ColorTokens.parseColorFor(option.color, currentComposer)) },
                    )
                }
            }
        }
    }
}

/**
 * Used for every sheet offset animation: show, hide and the keyboard re-settle. With no bounce,
 * the offset does not overshoot past 0 or past the hidden position.
 */
val springSpec =
    spring<Float>(
        dampingRatio = Spring.DampingRatioNoBouncy,
        stiffness   = 300f,
    )

/**
 * Pill chip with the same look and 40dp minimum height as the calendar chip. The whole chip is the
 * click target and is announced with the Button role.
 */
@Composable
fun clickableLabel(
    text:    String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(ColorTokens.current.chip)
            .clickable(
                onClickLabel = stringResource(2131820586),
                role = Role.Button,
                onClick = onClick,
            )
            .heightIn(min = 40.dp)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = Typography.bodyMedium,
            color = ColorTokens.current.onSurface,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EventDraftSheet(
    viewModel: CalendarViewModel,
) {
    val open = viewModel.syncState is QuickAddOpen
    var visible by remember { mutableStateOf(false) }
    val taskMode = remember { mutableStateOf(false) }
    (viewModel.syncState as? QuickAddOpen)?.let { taskMode.value = it.todo }
    // Latches to true. Only the hide branch of the effect below sets it back to false, after the
    // animation ends.
    if (open) {
        visible = true
    }
    // Stays composed after closing until the hide animation has finished.
    if (!visible) return

    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Read inside the sheet's graphicsLayer block, so keyboard movement updates the translation
    // without recomposing the form.
    val ime = WindowInsets.ime
    // Used only as the key of the effect that re-settles the sheet when the keyboard's target
    // position changes.
    val imeTargetBottom = WindowInsets.imeAnimationTarget.getBottom(density)
    val navBarBottom = WindowInsets.navigationBarsIgnoringVisibility.getBottom(density)

    // A negative offset means the sheet has not been positioned yet.
    val offset = remember { Animatable(-4000f) }
    // Pixel height from onSizeChanged; it stays 0 until the sheet is first measured.
    val sheetHeight = remember { mutableIntStateOf(0) }
    val dragOffset = remember { mutableFloatStateOf(0f) }
    val closing = remember { mutableStateOf(false) }
    val scrimAlpha = animateFloatAsState(if (open) 1f else 0f, tween(260), label = "scrim")

    // Keyed on whether the height is known and on open. It reruns once when measurement first
    // arrives and each time open flips, but not when the height changes later. Example: a 900px
    // sheet with a 60px navigation bar gives hidden = 960, so opening snaps from -4000 to 960 and
    // then springs to 0.
    LaunchedEffect(sheetHeight.intValue > 0, open) {
        val hidden = (sheetHeight.intValue + navBarBottom).toFloat()
        if (open) {
            // Waits for measurement. The effect runs again when the sheetHeight > 0 key becomes
            // true.
            if (sheetHeight.intValue == 0) return@LaunchedEffect
            // Snaps only on first show. If the sheet reopens during its hide, the restarted effect
            // cancels the hide animation, and the offset springs up from wherever it stopped.
            if (offset.value < 0f) offset.snapTo(hidden)
            offset.animateTo(0f, springSpec)
        } else {
            // Blocks the keyboard effect from pulling the sheet back up while it is hiding.
            closing.value = true
            try {
                // If open flips back to true mid-hide, cancellation throws out of animateTo. The
                // finally block clears closing, but visible = false below is skipped, so the sheet
                // stays.
                offset.animateTo(hidden, springSpec)
            } finally {
                closing.value = false
            }
            visible = false
        }
    }
    // When the keyboard's target changes while the sheet is open and not closing, any remaining
    // positive offset is sprung to 0.
    LaunchedEffect(imeTargetBottom) {
        if (open && !closing.value && offset.value > 0f) {
            offset.animateTo(0f, springSpec)
        }
    }
    // Back is captured only while open. During the hide animation, back goes to the next handler.
    BackHandler(enabled = open) {
        dismissKeyboard(focusManager, keyboardController, viewModel)
    }

    val scrimColor = ColorTokens.current.scrim
    val sheetColor = ColorTokens.current.sheet
    // Becomes the sheet's accessibility pane title; only the mode chooses which string.
    val title = stringResource(if (taskMode.value) 2131820978 else 2131820976)

    Box(Modifier.fillMaxSize()) {
        // Fades in and out over 260ms following open. A tap closes the sheet the same way as back.
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = scrimAlpha.value }
                .background(scrimColor)
                .noRippleClickable { dismissKeyboard(focusManager, keyboardController, viewModel) }
        )
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 640.dp)
                .fillMaxWidth()
                .onSizeChanged { sheetHeight.intValue = it.height }
                .graphicsLayer {
                    // Until the first snap the offset is still -4000, so the measured height is
                    // used instead; this keeps the unpositioned sheet just below its resting place
                    // rather than far above it.
                    val base = if (offset.value < 0f) sheetHeight.intValue.toFloat() else offset.value
                    // Example: offset 0, a 120px drag and an 800px keyboard give translationY =
                    // -680, so the sheet sits above the keyboard and is pulled 120px down. The
                    // drag state clamps dragOffset at 0, so dragging upward never lifts the sheet
                    // above its resting position.
                    translationY = base + dragOffset.floatValue - ime.getBottom(density)
                }
                .drawBehind { drawRect(sheetColor) }
                .draggable(
                    state = rememberDraggableState { delta ->
                        dragOffset.floatValue = (dragOffset.floatValue + delta).coerceAtLeast(0f)
                    },
                    orientation = Orientation.Vertical,
                    onDragStopped = { velocity ->
                        if (velocity > 0f) {
                            // Any positive release velocity closes the sheet, however small. Every
                            // release then resets dragOffset to 0 with no animation.
                            dismissKeyboard(focusManager, keyboardController, viewModel)
                        }
                        dragOffset.floatValue = 0f
                    },
                )
                // Keeps taps on the sheet from reaching the scrim.
                .pointerInput(Unit) { detectTapGestures { } }
                .semantics {
                    paneTitle = title
                    // Gives accessibility services the same close path as back. Returning true
                    // reports the action as handled.
                    dismiss {
                        dismissKeyboard(focusManager, keyboardController, viewModel)
                        true
                    }
                },
        ) {
            // Drag handle bar, drawn only as a visual cue; the drag itself is handled by the whole
            // Column.
            Box(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 10.dp, bottom = 2.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .background(ColorTokens.current.outline, CircleShape)
            )
            // Switching mode discards the form's remembered and saveable state (text, calendar
            // override, saving flag) and builds a fresh form, which asks for focus again.
            key(taskMode.value) {
                QuickAddForm(viewModel, taskMode.value)
            }
        }
    }
}

/**
 * Shared close path for back, scrim, drag and accessibility dismiss. Setting syncState to null
 * makes open false on the next recomposition, which starts the hide.
 */
fun dismissKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    viewModel: CalendarViewModel,
) {
    focusManager.clearFocus()
    keyboardController?.hide()
    // Called after focus and keyboard are cleared, so the sheet starts hiding with the keyboard
    // already on its way down.
    viewModel.updateSyncState(null)
}

@Composable
fun QuickAddForm(
    viewModel: CalendarViewModel,
    taskMode: Boolean,
) {
    val locale = LocalConfiguration.current.locales.get(0)
    // Whether the locale writes the month before the day.
    val monthFirst = remember(locale) {
        // Example: a best "dM" pattern of "M/d" starts with M, giving true; "d.M." gives false.
        // The result is passed to parseRead.
        DateFormat.getBestDateTimePattern(locale, "dM").startsWith("M")
    }

    // Starts from viewModel.quickAddText only on first composition and survives configuration
    // changes. Edits made here are not written back to the view model.
    var text by rememberSaveable { mutableStateOf(viewModel.quickAddText) }
    // Null means the default draft's calendar is used.
    var calendarOverride by rememberSaveable { mutableStateOf<String?>(null) }
    // Not saveable, so it resets to false if the form is recreated.
    val saving = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Recomputed only when text or the override changes. The current time, selectedDate, settings
    // and monthFirst are read here but are not keys, so changing only those leaves the draft as it
    // was until the next edit.
    val draft = remember(text, calendarOverride) {
        val line = text
        val zone = ZoneId.systemDefault()
        val base = defaultDraftForDay(viewModel)
        // A null default draft makes the whole form compose nothing, through the ?: return below.
        if (base == null) {
            null
        } else {
            val withCalendar = base.copy(calendarId = calendarOverride ?: base.calendarId)
            val settings = viewModel.settings
            val read = QuickAdd.parseRead(
                line,
                LocalDateTime.now(zone),
                viewModel.selectedDate,
                settings.duration,
                monthFirst,
            )
            // A missing place becomes an empty location, which hides the location chip.
            var result = withCalendar.copy(title = read.title, location = read.place ?: "")
            val start = read.start
            val end = read.end
            if (taskMode) {
                // A parsed start without an end counts as untimed.
                val timed = start != null && end != null
                // Without a parsed time range the task is placed at 9:00 on its day.
                val from = if (timed) start!! else (read.date ?: viewModel.selectedDate).atTime(9, 0)
                val to = if (timed) end!! else from
                result = result.copy(
                    start = from.atZone(zone).toInstant(),
                    end = to.atZone(zone).toInstant(),
                    allDay = !timed,
                    alarms = if (timed) base.alarms else emptyList(),
                    isTodo = true,
                )
            } else if (start != null && end != null) {
                // An event with both times keeps the default draft's allDay flag and alarms.
                result = result.copy(
                    start = start.atZone(zone).toInstant(),
                    end = end.atZone(zone).toInstant(),
                )
            } else if (read.date != null) {
                // A date alone gives an all-day event from 9:00 to 10:00 in the system zone, with
                // the all-day alerts from settings. With neither a date nor times, the default
                // draft's times stay.
                val at = read.date!!.atTime(9, 0).atZone(zone)
                result = result.copy(
                    start = at.toInstant(),
                    end = at.plusHours(1).toInstant(),
                    allDay = true,
                    alarms = settings.getAlerts(true),
                )
            }
            result
        }
    } ?: return

    // The Save button and the Enter and Done keys all use this value, so a blank title or a save
    // in progress blocks all three.
    val canSave = draft.title.isNotBlank() && !saving.value

    viewModel.errorMessage?.let { msg ->
        MessageBanner(
            message = msg,
            onDismiss = { viewModel.errorMessage = null },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }

    val (title, placeholder) = if (taskMode)
        stringResource(2131820978) to stringResource(2131821197)
    else
        stringResource(2131820976) to stringResource(2131821000)

    BasicTextField(
        value = text,
        onValueChange = { value ->
            if (value.endsWith("\n")) {
                // A value ending in a newline, such as from a hardware Enter, is not inserted. It
                // triggers a save instead, and the text stays as it was.
                requestSaveIfNeeded(canSave, scope, viewModel, draft, saving)
            } else {
                text = value
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .padding(horizontal = 20.dp, vertical = 14.dp)
            .semantics { contentDescription = title },
        textStyle = Typography.titleMedium.copy(color = ColorTokens.current.onSurface),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(
            onDone = { requestSaveIfNeeded(canSave, scope, viewModel, draft, saving) },
        ),
        maxLines = 3,
        cursorBrush = SolidColor(ColorTokens.current.primary),
        decorationBox = { innerTextField ->
            Box {
                // The placeholder is drawn under the inner field in the same Box, and only while
                // the text is empty.
                if (text.isEmpty()) {
                    Text(
                        text = placeholder,
                        style = Typography.titleMedium,
                        color = ColorTokens.current.muted,
                    )
                }
                innerTextField()
            }
        },
    )

    // Scrolls sideways so that many alarm chips do not clip the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val formatter = LocalDateFormatter.current
        val zone = ZoneId.systemDefault()
        // Draft instants are turned back into system-zone times for display.
        val startZoned = draft.start.atZone(zone)
        val endZoned = draft.end.atZone(zone)
        // Every chip except the calendar chooser opens the full editor with the current draft.
        val openEditor = { openEventDraft(viewModel, draft) }

        clickableLabel(
            stringResource(
                2131820715,
                formatter.dayName(startZoned.dayOfWeek),
                formatter.formatWithPattern("dMMM", startZoned.toLocalDate()),
            ),
            openEditor,
        )
        // Timed drafts show a start–end range. All-day drafts show one label, chosen by the mode.
        val timeLabel = if (!draft.allDay) {
            stringResource(
                2131821002,
                formatter.formatLocalTime(startZoned.toLocalTime()),
                formatter.formatLocalTime(endZoned.toLocalTime()),
            )
        } else {
            stringResource(if (taskMode) 2131821198 else 2131820617)
        }
        clickableLabel(timeLabel, openEditor)
        if (draft.location.isNotBlank()) {
            clickableLabel(draft.location, openEditor)
        }
        // Picking a calendar sets the override. That recomputes the draft with the new calendarId,
        // which this chooser then shows as selected.
        CalendarChooser(viewModel, draft.calendarId) { calendarOverride = it }
        // One chip per alarm value, each labelled according to the draft's allDay flag.
        for (minutes in draft.alarms) {
            clickableLabel(reminderLabel(minutes, draft.allDay), openEditor)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 8.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled while saving, so the editor cannot open mid-save.
        TextActionButton(
            text = stringResource(2131821001),
            onClick = { openEventDraft(viewModel, draft) },
            enabled = !saving.value,
        )
        Spacer(Modifier.weight(1f))
        // While saving, a spinner replaces the Save button.
        if (saving.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = ColorTokens.current.primary,
                strokeWidth = 2.dp,
            )
        } else {
            PrimaryButton(
                text = stringResource(2131820583),
                onClick = { requestSaveIfNeeded(canSave, scope, viewModel, draft, saving) },
                enabled = canSave,
            )
        }
    }
}

/**
 * Does nothing when shouldRequest is false. Otherwise it launches in the form's composition scope,
 * which is cancelled if the form leaves composition. It saves the draft captured when the call was
 * made, meaning the one from the last composition.
 */
fun requestSaveIfNeeded(
    shouldRequest: Boolean,
    scope: CoroutineScope,
    viewModel: CalendarViewModel,
    draft: EventDraft,
    savedCell: MutableState<Boolean>,
) {
    if (shouldRequest) {
        scope.launch {
            // Setting this flag recomposes the form with canSave false and the spinner shown; it
            // is cleared after saveDraftAndNavigate returns.
            savedCell.value = true
            saveDraftAndNavigate(viewModel, draft)
            savedCell.value = false
        }
    }
}
