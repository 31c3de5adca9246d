/*
 * Builds the bottom sheet for creating or editing a calendar, and the color palette picker it
 * uses. CalendarSheet keeps the draft name and color in saveable state. It shows either editable
 * fields or read-only text, depending on whether the calendar is new or manageable. Each action
 * (save, refresh from link, desktop sync, share, export, remove, delete) launches a coroutine from
 * the composition scope that calls the view model. One shared busy flag disables the action
 * controls while those calls run, and remove and delete go through a confirmation dialog before
 * the sheet closes. ColorPicker lays swatches out in rows of seven and ends with a ColorSwatch
 * that opens the custom color dialog.
 */
package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.R
import app.calendar.sync.CalendarViewModel
import app.theme.Typography
import app.theme.appColors
import app.theme.ColorTokens.parseHexColor as hexColor
import calendar.ui.SectionHeader as bottomSheetHeader
import calendar.ui.TitledSection
import app.calendar.ui2.MessageBanner

/**
 * Palette of hex strings paired with the string resource that names each one for accessibility.
 * The first entry is the default color of a new calendar, and ColorPicker compares these hex
 * values case-insensitively.
 */
internal val calendarColors = listOf(
    "#ef4444" to R.string.color_red,
    "#f97316" to R.string.color_orange,
    "#eab308" to R.string.color_yellow,
    "#84cc16" to R.string.color_lime,
    "#22c55e" to R.string.color_green,
    "#14b8a6" to R.string.color_teal,
    "#06b6d4" to R.string.color_cyan,
    "#3b82f6" to R.string.color_blue,
    "#6366f1" to R.string.color_indigo,
    "#8b5cf6" to R.string.color_violet,
    "#ec4899" to R.string.color_pink,
    "#92633a" to R.string.color_brown,
    "#6b7280" to R.string.color_gray,
)

/**
 * Extra palette entries that ColorPicker shows after calendarColors only when a caller passes them
 * as its options argument.
 */
internal val secondaryColors = listOf(
    "#d946ef" to R.string.secondary_color_fuchsia,
    "#1e40af" to R.string.secondary_color_dark_blue,
)

/**
 * Sheet content for a calendar; a null calendar means a new one is being created. The ColumnScope
 * receiver is what allows the weight modifier on the scrolling column below.
 */
@Composable
fun ColumnScope.CalendarSheet(vm: CalendarViewModel, calendar: OpenedCalendar?, close: () -> Unit) {
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the draft name across configuration changes; it starts from the
    // existing name or empty text.
    var name by rememberSaveable { mutableStateOf(calendar?.name ?: "") }
    // A new calendar starts on the first palette color, "#ef4444"; an existing one keeps its
    // stored hex string even if it is not in the palette.
    var color by rememberSaveable { mutableStateOf(calendar?.color ?: calendarColors.first().first) }
    // Plain remember, so busy resets to false if the sheet is recreated. It is shared by save,
    // refresh, share, export, remove and delete, so one running call disables the others.
    var busy by remember { mutableStateOf(false) }
    // Set by the Delete and Remove boxes; either flag puts its confirmation dialog on screen until
    // dismissed.
    var verifyBeforeDelete by remember { mutableStateOf(false) }
    var verifyBeforeRevokingOwnership by remember { mutableStateOf(false) }
    // A new calendar or one the user manages (owns, with writable keys) can be renamed and deleted.
    val editable = calendar == null || calendar.isManageable
    // Holds the text returned by the last refreshFromUrl call; null shows nothing.
    var urlMessage by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Header with the title, a close icon that discards the draft, and the create or save action.
    bottomSheetHeader(
        stringResource(if (calendar == null) R.string.new_calendar else R.string.editing_calendar),
        {
            IconButton(onClick = close) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel))
            }
        },
        {
            // Enabled only for new or manageable calendars and while no other action is running.
            TextButton(
                onClick = {
                    scope.launch {
                        busy = true
                        // Both branches trim the name, so "  Work " is stored as "Work". busy is
                        // set before the suspending call and cleared after it, and the sheet
                        // closes only after the call returns.
                        if (calendar == null) {
                            vm.addLocalCalendar(name.trim(), color)
                        } else {
                            vm.saveCalendar(calendar, name.trim(), color)
                        }
                        busy = false
                        close()
                    }
                },
                enabled = editable && !busy,
            ) {
                Text(stringResource(if (calendar == null) R.string.create else R.string.save))
            }
        },
    )
    // weight with fill false lets the column take at most the space left under the header without
    // stretching. Content taller than that scrolls.
    Column(
        Modifier
            .weight(1f, fill = false)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Dismissing the banner clears vm.errorMessage, which removes the banner on the next
        // recomposition.
        vm.errorMessage?.let { message -> MessageBanner(message, { vm.errorMessage = null }) }
        // A new calendar is always editable, so the read-only name branch is reached only for an
        // existing calendar the user cannot manage.
        if (editable) {
            TitledSection {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    singleLine = true,
                    placeholder = { Text(stringResource(R.string.default_new_calendar_name)) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        } else if (calendar != null) {
            TitledSection {
                Text(calendar.name)
            }
        }
        TitledSection(stringResource(R.string.color)) {
            // The saved color is passed as custom so an off-palette stored color stays offered as
            // a swatch while the user tries others.
            ColorPicker(color, calendar?.color, onPick = { color = it })
        }

        val fromUrl = calendar?.link
        // Only calendars with a link get the refresh button. Its result replaces urlMessage on
        // each press and is shown in the error color.
        if (fromUrl != null) {
            TitledSection {
                Button(
                    onClick = {
                        scope.launch {
                            busy = true
                            urlMessage = vm.refreshFromUrl(calendar, fromUrl)
                            busy = false
                        }
                    },
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.refresh))
                }
            }
            urlMessage?.let { message ->
                Text(
                    message,
                    Modifier.padding(horizontal = 16.dp),
                    color = appColors().error,
                    style = Typography.small,
                )
            }
        }

        // Same owned, writable, unlinked conditions as the desktop sync button below, shown while
        // vm.dataReady is still false. Once data is ready, this hint disappears and the button
        // appears if a Google-linked session exists.
        if (calendar != null && !vm.dataReady.value && calendar.link == null && calendar.isOwned && calendar.isWritable) {
            TitledSection {
                Text(stringResource(R.string.loading_calendars_before_desktop_sync))
            }
        }

        if (calendar != null) {
            if (vm.dataReady.value) {
                val session = vm.session
                // Requires a session linked to Google and a calendar the user owns and can write
                // that has no link of its own.
                if (session != null && session.isGoogleLinked && calendar.link == null && calendar.isOwned && calendar.isWritable) {
                    TitledSection {
                        // The click calls refreshCalendarIcs directly rather than in a launched
                        // coroutine, and leaves busy unchanged.
                        Button(
                            onClick = { vm.refreshCalendarIcs(calendar) },
                            enabled = !busy,
                        ) {
                            Text(stringResource(R.string.sync_calendar_with_desktop))
                        }
                    }
                }
            }
        }

        // Calendars the user cannot manage get Remove instead of Delete; the tap only raises the
        // confirmation flag.
        if (calendar != null && !editable) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(appColors().error.copy(alpha = 0.08f))
                    .clickable(enabled = !busy, role = Role.Button) { verifyBeforeRevokingOwnership = true }
                    .heightIn(min = 50.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(R.string.remove), color = appColors().error, style = Typography.button)
            }
        }

        // Sharing, export and delete are offered only for manageable calendars. Each button sets
        // busy around its suspending call.
        if (calendar != null && editable) {
            TitledSection {
                Button(
                    onClick = {
                        scope.launch {
                            busy = true
                            vm.shareCalendar(context, calendar)
                            busy = false
                        }
                    },
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.share_calendar))
                }
            }
            // The calendar as an .ics file, sent through the share sheet.
            TitledSection {
                Button(
                    onClick = {
                        scope.launch {
                            busy = true
                            shareCalendar(vm, calendar, context)
                            busy = false
                        }
                    },
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.calendar_export))
                }
            }
            // Tapping only sets verifyBeforeDelete; nothing is deleted until the dialog below
            // confirms.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(appColors().error.copy(alpha = 0.08f))
                    .clickable(enabled = !busy, role = Role.Button) { verifyBeforeDelete = true }
                    .heightIn(min = 50.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(R.string.delete), color = appColors().error, style = Typography.button)
            }
        }
    }

    // The item count is recomputed on each recomposition while the dialog is shown. Confirming
    // removes the calendar and then closes the sheet instead of clearing the flag.
    if (verifyBeforeRevokingOwnership && calendar != null) {
        CalendarConfirmDialog(
            stringResource(R.string.remove_shared_calendar_title, calendar.name),
            stringResource(R.string.remove_shared_calendar_confirmation),
            calendar.name,
            calendar.color,
            countItemsForCalendar(vm, calendar.id),
            stringResource(R.string.remove),
            onDismiss = { verifyBeforeRevokingOwnership = false },
            onConfirm = {
                scope.launch {
                    busy = true
                    vm.removeCalendar(calendar)
                    busy = false
                    close()
                }
            },
        )
    }
    // Same flow as removal, but calls deleteCalendar; the calendar null check guards both dialogs
    // for a new calendar.
    if (verifyBeforeDelete && calendar != null) {
        CalendarConfirmDialog(
            stringResource(R.string.calendar_delete_title, calendar.name),
            stringResource(R.string.delete_calendar_confirmation),
            calendar.name,
            calendar.color,
            countItemsForCalendar(vm, calendar.id),
            stringResource(R.string.delete),
            onDismiss = { verifyBeforeDelete = false },
            onConfirm = {
                scope.launch {
                    busy = true
                    vm.deleteCalendar(calendar)
                    busy = false
                    close()
                }
            },
        )
    }
}

// Swatch that opens the custom color dialog; shows the custom color when one is chosen.
@Composable
private fun ColorSwatch(
    hex: String?,
    name: String,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Reports itself as selected whenever a hex is passed, which ColorPicker does only when the
    // chosen color matches no swatch.
    Box(
        modifier
            .heightIn(min = 48.dp)
            .selectable(selected = hex != null, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = name },
        contentAlignment = Alignment.Center,
    ) {
        // With no hex, the circle uses the surface variant color and shows a plus icon. With a
        // hex, it uses that color and a white ring marking selection.
        val finalColor = if (hex == null) null else hexColor(hex)
        Box(
            Modifier
                .size(34.dp)
                .background(finalColor ?: appColors().surfaceVariant, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (hex != null) {
                Box(Modifier.size(26.dp).border(2.5.dp, Color.White, CircleShape))
            } else {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = appColors().onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * chosen is the current hex, custom a color to keep available as a swatch, and options entries are
 * appended after calendarColors. onPick receives a hex both from swatches and from the custom
 * dialog.
 */
@Composable
fun ColorPicker(
    chosen: String,
    custom: String? = null,
    options: List<Pair<String, Int>> = emptyList(),
    onPick: (String) -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    // Local state; the custom dialog stays composed while this is true and its dismiss callback
    // sets it back to false.
    var showCustomPicker by remember { mutableStateOf(false) }
    if (showCustomPicker) {
        CustomColorDialog(chosen, { showCustomPicker = false }, onPick)
    }
    // Example: 13 palette entries with no options, plus an off-palette saved color, gives 14
    // swatches. Adding the pick entry makes 15, laid out as rows of 7, 7 and 1.
    var swatches = calendarColors + options
    // A current color outside the palette is offered as an extra swatch in front.
    if (custom != null && swatches.none { it.first.equals(custom, ignoreCase = true) }) {
        swatches = listOf(custom to R.string.color_custom) + swatches
    }
    Column(Modifier.fillMaxWidth().padding(6.dp, 8.dp)) {
        // True only when chosen matches no swatch case-insensitively. A saved off-palette color
        // already has its own swatch, so it is not treated as custom.
        val isCustom = swatches.none { it.first.equals(chosen, ignoreCase = true) }
        // Seven swatches per row; the empty entry is the custom color swatch.
        (swatches + ("" to R.string.color_custom_pick)).chunked(7).forEach { row ->
            Row {
                row.forEach { (hex, nameRaw) ->
                    val name = stringResource(nameRaw)
                    // The empty hex marks the trailing custom-pick entry. It shows chosen when
                    // isCustom and a plus icon otherwise, and tapping it opens the dialog.
                    if (hex.isEmpty()) {
                        ColorSwatch(
                            if (isCustom) chosen else null,
                            name,
                            Modifier.weight(1f),
                        ) { showCustomPicker = true }
                    } else {
                        // Case-insensitive, so a chosen "#EF4444" highlights the "#ef4444" swatch.
                        val selected = hex.equals(chosen, ignoreCase = true)
                        // Tapping gives haptic feedback before reporting the hex through onPick;
                        // the name becomes the swatch's content description.
                        Box(
                            Modifier
                                .weight(1f)
                                .heightIn(min = 48.dp)
                                .selectable(
                                    selected = selected,
                                    role = Role.RadioButton,
                                    onClick = {
                                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        onPick(hex)
                                    },
                                )
                                .semantics { contentDescription = name },
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                Modifier
                                    .size(34.dp)
                                    .background(hexColor(hex), CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (selected) {
                                    Box(Modifier.size(26.dp).border(2.5.dp, Color.White, CircleShape))
                                }
                            }
                        }
                    }
                }
                // Pads a short last row with weighted spacers so its swatches keep the same width
                // as full rows. With 15 entries, the last row gets 6 spacers.
                repeat(7 - row.size) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
