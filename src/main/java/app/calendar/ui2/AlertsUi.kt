/*
 * Provides the reminder-alert editor and the bottom-sheet dialog pieces it is shown in, plus a few
 * small string and comparison helpers. AlertReminderList turns a list of alert minute offsets into
 * one selection row per alert and reports every edit through onChange, so the caller owns the
 * list. Picking the custom entry opens CustomAlertItem in a TitledDialog. AlertDialog keeps the
 * last non-null value so TimeDialogContent can animate a sheet in and out through a shared
 * RecurrenceAction state. The suppression lets the file call Compose-internal APIs such as
 * LazyList, rememberBoxMeasurePolicy and BoxScopeInstance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.calendar.ui2

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Window
import android.view.inputmethod.EditorInfo
import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyList
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import calendar.ui.SettingsRow as ActionText
import calendar.ui.SelectionField as CalendarListPanel
import calendar.ui.formatInterval as alertLabel
import app.theme.appColors as appPalette
import java.util.regex.Matcher
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.Alerts
import app.calendar.ui2.SheetMotion as RecurrenceAction

@Composable
internal fun AlertReminderList(
    alerts: List<Int>,
    allDay: Boolean,
    compact: Boolean = false,
    showHeader: Boolean = true,
    onChange: (List<Int>) -> Unit,
) {
    // Holds the index of the alert whose custom dialog is open, or null while no dialog is shown.
    val customAlert = remember { mutableStateOf<Int?>(null) }

    // Int.MIN_VALUE removes the alert at the index; a value already used elsewhere removes it as well.
    fun replaceAlert(index: Int, value: Int) {
        // Example: alerts [10, 30], setting index 0 to 30 removes the first entry and gives [30],
        // so no duplicate appears; setting it to 10 again maps it unchanged.
        val updated =
            if (value == Int.MIN_VALUE || (alerts[index] != value && alerts.contains(value))) {
                alerts.filterIndexed { current, _ -> current != index }
            } else {
                alerts.mapIndexed { current, old -> if (current == index) value else old }
            }
        onChange(updated)
    }

    // Each row's label comes from a compact or a full string resource; rows after the first pass
    // index + 1 as a format argument.
    alerts.forEachIndexed { index, minutes ->
        val objectKey = if (compact) {
            if (index == 0) {
                stringResource(2131820752)
            } else {
                stringResource(2131820753, index + 1)
            }
        } else {
            if (index == 0) {
                stringResource(2131820741)
            } else {
                stringResource(2131820742, index + 1)
            }
        }
        // All-day alerts get a shorter preset list than timed ones; the same two lists are
        // repeated in the add button below.
        val presets = if (allDay) {
            listOf(0, 960, 1440, 2880, 10080)
        } else {
            listOf(0, 5, 10, 15, 30, 60, 120, 1440, 2880, 10080)
        }
        // Offer the current value plus every preset not already used by another alert.
        val options = (presets + minutes)
            .distinct()
            .sorted()
            .filter { it == minutes || !alerts.contains(it) }
        // Int.MIN_VALUE is the "none" entry, Int.MAX_VALUE opens the custom alert dialog.
        val items = listOf(Int.MIN_VALUE to stringResource(2131820609)) +
            options.map { it to alertLabel(it, allDay) } +
            (Int.MAX_VALUE to stringResource(2131821017))
        // The header flag is false only for the first row when showHeader is false; a pick of
        // Int.MAX_VALUE opens the custom dialog instead of changing the list.
        CalendarListPanel(objectKey, minutes, items, showHeader || index > 0) { value ->
            if (value == Int.MAX_VALUE) {
                customAlert.value = index
            } else {
                replaceAlert(index, value)
            }
        }
    }
    // The add row is offered only while there are fewer than five alerts.
    if (alerts.size < 5) {
        ActionText(
            stringResource(if (compact) 2131820740 else if (alerts.isEmpty()) 2131820738 else 2131820739),
            Modifier.clickable(role = Role.Button) {
                val presets = if (allDay) {
                    listOf(0, 960, 1440, 2880, 10080)
                } else {
                    listOf(0, 5, 10, 15, 30, 60, 120, 1440, 2880, 10080)
                }
                // Appends the first preset not yet used, e.g. timed alerts [0] become [0, 5]; if
                // every preset is taken, the click does nothing.
                presets.firstOrNull { it !in alerts }?.let { onChange(alerts + it) }
            },
            showHeader || alerts.isNotEmpty(),
            appPalette().accent,
        )
    }
    // If the edited alert no longer exists at that index, nothing is rendered, but customAlert
    // keeps its value.
    customAlert.value?.let { index ->
        CustomAlertItem(
            minutes = alerts.getOrNull(index) ?: return@let,
            allDay = allDay,
            onDismiss = { customAlert.value = null },
            onConfirm = { replaceAlert(index, it) },
        )
    }
}

@Composable
internal fun AlertSectionBox(
    modifier: Modifier,
    alignment: Alignment = Alignment.TopStart,
    enabled: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    // enabled is passed as the policy's propagateMinConstraints flag.
    val measurePolicy = rememberBoxMeasurePolicy(alignment, enabled)
    // Lays out like a Box, but the content is composed during measurement; the Unit slot id reuses
    // the same subcomposition on every pass.
    SubcomposeLayout(modifier) { constraints ->
        val measurables = subcompose(Unit) { BoxScopeInstance.content() }
        with(measurePolicy) { measure(measurables, constraints) }
    }
}

@Composable
internal fun CustomAlertItem(
    minutes: Int,
    allDay: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit,
) {
    // remember has no keys, so a later change of minutes does not reset the count or unit fields.
    val initial = remember { Alerts.toLargestUnit(minutes) }
    val value = remember { mutableStateOf(initial.first.toString()) }
    val unit = remember { mutableIntStateOf(initial.second) }
    // The second element of the toLargestUnit pair is used directly as the number of minutes per
    // unit.
    val multiplier = unit.intValue
    // Custom alerts are limited to 40320 minutes (four weeks).
    val total = value.value.trim().toIntOrNull()
        ?.takeIf { it >= 0 && it.toLong() * multiplier <= 40320L }
        ?.let { it * multiplier }
    // Resources are read here because stringResource cannot be called inside the field's label
    // lambda.
    val label = stringResource(2131820608)
    val title = stringResource(2131820607)
    // onSave is null whenever the input is invalid and confirms the computed minute total
    // otherwise.
    val onSave: (() -> Unit)? = total?.let { confirmed -> { onConfirm(confirmed) } }
    TitledDialog(title, onDismiss, onSave) {
        Column {
            // Input is filtered to digits, so parsing fails only on an empty field or a number too
            // large for Int, both giving total == null and the error state.
            OutlinedTextField(
                value = value.value,
                onValueChange = { value.value = it.filter { c -> c.isDigit() } },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                label = { Text(label) },
                singleLine = true,
                isError = total == null,
            )
            // Shows a preview of the parsed total, e.g. count 3 with multiplier 10080 previews
            // 30240 minutes, while count 5 gives 50400, exceeds the limit and hides the preview.
            if (total != null) {
                Text(alertLabel(total, allDay))
            }
        }
    }
}

@Composable
internal fun FilterChipRow(
    modifier: Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    enabled: Boolean = true,
    content: LazyListScope.() -> Unit,
) {
    // Vertical pass-through to LazyList; enabled only toggles user scrolling.
    LazyList(
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        reverseLayout = reverseLayout,
        isVertical = true,
        flingBehavior = flingBehavior,
        userScrollEnabled = enabled,
        horizontalAlignment = horizontalAlignment,
        verticalArrangement = verticalArrangement,
        content = content,
    )
}

@Composable
internal fun ChipGroup(
    modifier: Modifier,
    state: LazyListState,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    flingBehavior: FlingBehavior,
    enabled: Boolean = true,
    content: LazyListScope.() -> Unit,
) {
    // Horizontal counterpart of FilterChipRow; state and flingBehavior have no defaults here.
    LazyList(
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        reverseLayout = reverseLayout,
        isVertical = false,
        flingBehavior = flingBehavior,
        userScrollEnabled = enabled,
        verticalAlignment = verticalAlignment,
        horizontalArrangement = horizontalArrangement,
        content = content,
    )
}

@Composable
internal fun TimeDialogContent(
    query: RecurrenceAction,
    title: String,
    visible: Boolean,
    fullHeight: Boolean,
    dismissible: Boolean,
    locked: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    val scope = rememberCoroutineScope()
    val backProgress = remember { Animatable(0f) }
    // The back handler is active only while the sheet is visible.
    PredictiveBackHandler(visible) { progress ->
        try {
            // Each back event moves the sheet down by its progress fraction of the sheet height; a
            // completed gesture dismisses.
            progress.collect { event -> backProgress.snapTo(event.progress) }
            query.onDismiss()
        } catch (e: CancellationException) {
            // The handler's own coroutine is being cancelled, so the spring back to 0 runs in the
            // composition scope instead.
            scope.launch { backProgress.animateTo(0f) }
        }
    }
    val scrim = appPalette().scrim
    Box(Modifier.fillMaxSize()) {
        // Scrim fades with query.progress; tapping it dismisses only when dismissible.
        Box(
            Modifier.fillMaxSize()
                .graphicsLayer { alpha = query.progress }
                .background(scrim)
                .noRippleClickable { if (dismissible) query.onDismiss() },
        )
        // Height is recorded before the translation layer, so sheetHeight is the measured height,
        // not the moved one.
        Column(
            Modifier.align(Alignment.BottomCenter)
                .animateContentSize()
                .padding(top = 10.dp)
                .widthIn(max = 640.dp)
                .fillMaxWidth(1f)
                .then(if (fullHeight) Modifier.fillMaxHeight() else Modifier)
                .onSizeChanged { query.sheetHeight = it.height }
                .graphicsLayer { translationY = query.offset + backProgress.value * size.height }
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(appPalette().sheet)
                // Swallows taps so they do not reach the scrim behind the sheet.
                .pointerInput(Unit) { detectTapGestures { } }
                .then(if (dismissible && !locked) Modifier.nestedScroll(query) else Modifier)
                .semantics {
                    paneTitle = title
                    dismiss {
                        query.onDismiss()
                        true
                    }
                }
                .imePadding()
                .windowInsetsPadding(WindowInsets.navigationBars),
        ) {
            if (dismissible) {
                // The drag handle exists only for dismissible sheets; drag deltas go to query.by
                // and the release velocity to query.settle, and locked disables dragging.
                Box(
                    Modifier.fillMaxWidth().draggable(
                        state = rememberDraggableState(query::by),
                        orientation = Orientation.Vertical,
                        enabled = !locked,
                        onDragStopped = { velocity -> query.settle(velocity) },
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        Modifier.padding(top = 10.dp, bottom = 6.dp)
                            .size(36.dp, 4.dp)
                            .background(appPalette().outline, CircleShape),
                    )
                }
            }
            content()
        }
    }
}

@Composable
internal fun <T> AlertDialog(
    value: T?,
    title: String,
    onDismiss: () -> Unit,
    fullHeight: Boolean = false,
    dismissible: Boolean = true,
    locked: Boolean = false,
    content: @Composable ColumnScope.(T) -> Unit,
) {
    // Keeps the last shown value so the sheet can animate out after value becomes null.
    val current = remember { mutableStateOf(value) }
    // Adopts each new non-null value by identity, so switching from value A to B swaps content
    // without re-showing the sheet.
    if (value != null && value !== current.value) {
        current.value = value
    }
    val sheetState = remember { RecurrenceAction() }
    // Reassigned on every recomposition so dismissal always calls the latest lambda.
    sheetState.onDismiss = onDismiss
    // Keyed on visibility only, so changes between non-null values do not restart the effect.
    LaunchedEffect(value == null) {
        if (value == null) {
            // current is cleared only after hide() returns, keeping the content on screen for the
            // exit animation.
            sheetState.hide()
            current.value = null
        } else {
            sheetState.show()
        }
    }
    val shown = current.value
    if (shown != null) {
        // visible is value != null, so back handling stops while the sheet is animating out.
        TimeDialogContent(sheetState, title, value != null, fullHeight, dismissible, locked) {
            content(shown)
        }
    }
}

/**
 * True when current equals stripped, or when current is wrapped whole in one outer pair of
 * parentheses whose trimmed inside equals stripped.
 */
fun isParenthesizedMatch(current: String, stripped: String?): Boolean {
    if (current == stripped) return true
    // An empty current matches only through the equality above; a null stripped never matches a
    // non-empty current.
    if (current.isEmpty()) return false
    var depth = 0
    // Example: "( abc )" opens at index 0 and closes to depth 0 at the last index, then " abc "
    // trims to "abc"; "(a)(b)" returns false at index 2.
    current.forEachIndexed { index, ch ->
        if (index == 0 && ch != '(') return false
        if (ch == '(') depth++
        if (ch == ')') {
            depth--
            if (depth == 0 && index != current.lastIndex) return false
        }
    }
    // An unclosed string such as "(abc" ends with depth 1 and fails here.
    return depth == 0 && current.substring(1, current.lastIndex).trim() == stripped
}

fun isSameValue(first: Int, second: Int): Boolean = first == second

/**
 * Example: ["a", "b"] becomes "\n    a,\n    b\n" with four-space indents and "}," appended;
 * prependIndent turns the blank first and last lines into the bare indent.
 */
fun joinAlertLines(collection: Collection<*>): String =
    if (collection.isEmpty()) " }" else
        collection.joinToString(",\n", "\n", "\n").prependIndent("    ") +
            "},"
