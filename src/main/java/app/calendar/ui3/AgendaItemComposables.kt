/*
 * Renders the detail panel for one selected agenda item, which is either an event or a task, and
 * sends the user's actions on it to CalendarViewModel. renderItemDetails builds the panel: a fixed
 * header row, a scrolling body made from renderIconRow rows, and up to two delete dialogs drawn
 * outside the scroll area. The body uses renderResponseOptions for RSVP, renderAttendees and
 * renderLabeledText for people, and renderLinkifiedText for the description. Toggling a task waits
 * in resolveAndSelectItem for pending sync jobs and then reselects the refreshed item. Deleting
 * goes through two stages: a scope dialog, then an attendee-notify dialog, and the two share the
 * pendingDeleteScope state. openUri is the single route for opening links, maps and meeting URLs.
 */
@file:JvmName("AgendaItemComposables")

package app.calendar.ui3

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.calendar.agenda.TodoCheckbox
import app.calendar.agenda.TodoNotes
import app.calendar.agenda.todoState
import app.calendar.components.ContentPadding
import util.IconAction as HeaderIconButton
import app.calendar.components.HeaderTextButton
import calendar.common.ChipText as LabelText
import app.ui.common.LocalEventDateFormatter
import app.calendar.ui2.MessageBanner
import app.ui.common.PrimaryButton as WideButton
import app.calendar.dialogs.ConfirmDeleteDialog
import calendar.agenda.NotifyAttendeesDialog
import calendar.ui.formatInterval as reminderText
import app.calendar.sync.getItemMeta as openedEventFor
import app.calendar.lookup.ownerViewModel
import app.calendar.sync.resolveOtherSession as sessionFor
import app.calendar.lookup.writableCalendars
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope as RecurrenceScope
import app.calendar.sync.isWritable as canRespond
import app.calendar.sync.itemAction as isActionableItem
import app.calendar.model.isOrganizer
import app.calendar.sync.makeItemAction as todoCompletion
import app.theme.AppTheme
import app.theme.Typography
import app.theme.danger
import app.theme.heading
import app.theme.link
import app.theme.text
import app.theme.textSecondary
import app.calendar.sync.loadInvitationStatus
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventFile
import java.util.Locale

/**
 * Shows accepted, tentative and declined as equal-width pill buttons. The answer picked in this
 * panel overrides item.answer for the highlight, and the answer state is keyed on item.id, so it
 * starts empty again when another item is shown.
 */
@Composable
fun renderResponseOptions(viewModel: CalendarViewModel, item: AgendaItem) {
    val scope = rememberCoroutineScope()
    var answer by remember(item.id) { mutableStateOf<String?>(null) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            stringResource(R.string.response_title),
            color = AppTheme.colors.text,
            style = Typography.labelLarge,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each key is the status string that is compared with item.answer and passed to
            // sendRsvpForItem, so these literals must match what the view model uses.
            listOf(
                "accepted" to stringResource(R.string.action_accept),
                "tentative" to stringResource(R.string.action_tentative),
                "declined" to stringResource(R.string.action_decline),
            ).forEach { (key, label) ->
                val isSelected = (answer ?: item.answer) == key
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(CircleShape)
                        .background(if (isSelected) AppTheme.colors.accent else AppTheme.colors.chip)
                        .selectable(
                            selected = isSelected,
                            enabled = answer == null,
                            role = Role.RadioButton,
                        ) {
                            // The answer is set before the request is launched, so the highlight
                            // moves and the buttons lock at once rather than after the network
                            // call.
                            answer = key
                            scope.launch { viewModel.sendRsvpForItem(item, key) }
                        }
                        .heightIn(min = 48.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    LabelText(
                        label,
                        Typography.labelLarge,
                        if (isSelected) Color.White else AppTheme.colors.text,
                    )
                }
            }
        }
    }
}

/**
 * Draws inside the caller's ColumnScope so the body can take a weight. The header stays fixed, the
 * body scrolls, and the dialogs are composed after the body so they are not part of the scroll
 * content.
 */
@Composable
fun ColumnScope.renderItemDetails(viewModel: CalendarViewModel, item: AgendaItem) {
    val formatter = LocalEventDateFormatter.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // actionable decides whether Edit and Delete appear. Close is always shown.
    val actionable = isActionableItem(item, viewModel)
    var showDeleteDialog by remember(item.id) { mutableStateOf(false) }
    // Scope chosen in the delete dialog while the attendee question is still open.
    var pendingDeleteScope by remember(item.id) { mutableStateOf<RecurrenceScope?>(null) }
    // Holds only when the item has attendees and the current user is its organizer. It decides
    // whether deletion asks a second question about notifying attendees.
    val notifyAttendees = item.attendeeCount > 0 && isOrganizer(item, viewModel)

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (actionable) {
            HeaderTextButton(
                stringResource(R.string.action_edit),
                onClick = { viewModel.editItem(item) },
                filled = true,
            )
        }
        Spacer(Modifier.weight(1f))
        HeaderIconButton(
            Icons.Rounded.Close,
            stringResource(R.string.action_close),
            onClick = { viewModel.closeDetails() },
            tint = AppTheme.colors.textSecondary,
        )
    }

    // weight(1f, fill = false) lets the body shrink to its content but never grow past the space
    // left under the header. Long content therefore scrolls instead of pushing the panel past its
    // bounds.
    Column(
        modifier = Modifier
            .weight(1f, fill = false)
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
            .padding(start = ContentPadding, end = ContentPadding, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        viewModel.errorMessage?.let { message ->
            MessageBanner(message, onDismiss = { viewModel.errorMessage = null })
        }

        val todo = item.todo
        val completion = todoCompletion(item, viewModel)
        val toggleTodo: (suspend (Boolean) -> Unit)? = if (completion == null) null else { _ ->
            completion.toggle()
            resolveAndSelectItem(viewModel, item)
        }

        // Events get a colour square with 14dp spacing. Tasks get a checkbox with 4dp spacing, and
        // the negative offsets on the checkbox and on the text column pull the title back toward
        // the edge.
        Row(horizontalArrangement = Arrangement.spacedBy(if (todo == null) 14.dp else 4.dp)) {
            if (todo == null) {
                Box(
                    Modifier
                        .padding(top = 6.dp)
                        .size(16.dp)
                        .background(AppTheme.eventColor(item.color), RoundedCornerShape(4.dp)),
                )
            } else {
                TodoCheckbox(item, toggleTodo, 22.dp, Modifier.offset((-13).dp, (-11).dp))
            }
            Column(
                modifier = Modifier
                    .offset(x = if (todo == null) 0.dp else (-18).dp)
                    .todoState(item, toggleTodo == null),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A task counts as completed once completedAt is set. Its title then turns
                // secondary-coloured and is struck through.
                val completed = todo?.completedAt != null
                Text(
                    formatter.formatTitle(item),
                    color = if (completed) AppTheme.colors.textSecondary else AppTheme.colors.heading,
                    style = Typography.titleLarge.copy(
                        textDecoration = if (completed) TextDecoration.LineThrough else null,
                    ),
                )
                // Only tasks that are not all-day wrap their time in the "due at" string. Events
                // and all-day tasks show the plain time range.
                Text(
                    if (todo != null && !item.allDay) {
                        stringResource(R.string.due_at, formatter.formatTimeRange(item))
                    } else {
                        formatter.formatTimeRange(item)
                    },
                    color = AppTheme.colors.textSecondary,
                    style = Typography.bodyMedium,
                )
                todo?.let { item.notes }?.let { notes ->
                    TodoNotes(notes, Modifier.padding(top = 2.dp))
                }
            }
        }

        if (canRespond(item, viewModel)) renderResponseOptions(viewModel, item)

        // The meeting link is parsed as a URI and opened through openUri, so a link that no app
        // can handle leaves the tap without effect.
        item.join?.let { link ->
            WideButton(
                stringResource(R.string.action_join),
                onClick = { openUri(context, Uri.parse(link)) },
            )
        }

        if (item.repeats) {
            renderIconRow(Icons.Rounded.Repeat) {
                Text(
                    openedEventFor(item, viewModel)?.second?.data?.recurrenceRule?.let(formatter::describeRecurrence).orEmpty(),
                    color = AppTheme.colors.text,
                    style = Typography.bodyMedium,
                )
            }
        }

        // A blank location is skipped. The text is URL-encoded into a geo query, so "Main St 5"
        // becomes geo:0,0?q=Main%20St%205.
        item.location?.takeUnless { it.isBlank() }?.let { location ->
            renderIconRow(Icons.Rounded.Place) {
                Text(
                    location,
                    color = AppTheme.colors.text,
                    style = Typography.bodyMedium,
                    modifier = Modifier.clickable {
                        openUri(context, Uri.parse("geo:0,0?q=" + Uri.encode(location)))
                    },
                )
            }
        }

        renderIconRow(Icons.Rounded.CalendarToday) {
            Text(
                item.calendarName,
                color = AppTheme.colors.text,
                style = Typography.bodyMedium,
            )
        }

        // Popup reminders come first, then email reminders in the email_reminder format. For
        // example, two popup reminders and one email reminder give three lines in that order.
        val reminderLines = item.alarms.map { reminderText(it, item.allDay) } +
            item.emails.map { stringResource(R.string.email_reminder, reminderText(it, item.allDay)) }
        if (reminderLines.isNotEmpty()) {
            renderIconRow(Icons.Rounded.Notifications) {
                Column {
                    reminderLines.forEach { line ->
                        Text(line, color = AppTheme.colors.text, style = Typography.bodyMedium)
                    }
                }
            }
        }

        if (item.attendeeCount > 0) {
            renderIconRow(Icons.Rounded.Group) {
                renderAttendees(viewModel, item)
            }
        }

        // With no opened event, an empty EventData is used, and with no session an empty email is
        // used. The attachment row appears only when fromAttachments returns at least one file.
        val data = openedEventFor(item, viewModel)?.second?.data ?: EventData()
        val sessionEmail = sessionFor(item, viewModel)?.email ?: ""
        val attachments = EventFile.fromAttachments(data, sessionEmail, openedEventFor(item, viewModel)?.first?.isShared == true).takeIf { it.isNotEmpty() }
        if (attachments != null) {
            renderIconRow(Icons.Rounded.AttachFile) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    attachments.forEach { file ->
                        Text(
                            file.name,
                            color = AppTheme.colors.link,
                            style = Typography.bodyMedium,
                            modifier = Modifier.clickable { openUri(context, Uri.parse(file.link)) },
                        )
                    }
                }
            }
        }

        // Blank descriptions are skipped. URLs in the text open through openUri.
        // A task's notes stand under its title instead.
        item.notes?.takeUnless { it.isBlank() || item.todo != null }?.let { description ->
            renderIconRow(Icons.Rounded.Notes) {
                renderLinkifiedText(description) { url -> openUri(context, Uri.parse(url)) }
            }
        }

        // Copy is offered whenever at least one calendar is writable, even when the item itself is
        // not actionable.
        if (writableCalendars(viewModel).isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(AppTheme.colors.chip)
                    .clickable(role = Role.Button) { viewModel.copyItem(item) }
                    .heightIn(min = 50.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.action_copy),
                    color = AppTheme.colors.text,
                    style = Typography.labelLarge,
                )
            }
        }

        // Delete only opens the dialog. The actual deletion happens in the dialog callbacks below.
        if (actionable) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(AppTheme.colors.danger.copy(alpha = 0.08f))
                    .clickable(role = Role.Button) { showDeleteDialog = true }
                    .heightIn(min = 50.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(if (item.todo != null) R.string.delete_task else R.string.delete_event),
                    color = AppTheme.colors.danger,
                    style = Typography.labelLarge,
                )
            }
        }
    }

    // Title and confirm label are chosen in the same order: recurring first, then task, otherwise
    // event. A recurring task therefore gets the recurring wording.
    if (showDeleteDialog) {
        val title = stringResource(
            if (item.repeats) {
                R.string.delete_recurring_title
            } else if (item.todo != null) {
                R.string.delete_task_title
            } else {
                R.string.delete_event_title
            },
        )
        // Only recurring items offer THIS, FOLLOWING and ALL. Other items pass an empty scope list
        // to the dialog.
        val scopes = if (item.repeats) {
            listOf(RecurrenceScope.THIS, RecurrenceScope.FOLLOWING, RecurrenceScope.ALL)
        } else {
            emptyList()
        }
        val confirmText = stringResource(
            if (item.repeats) {
                R.string.action_delete
            } else if (item.todo != null) {
                R.string.delete_task
            } else {
                R.string.delete_event
            },
        )
        // The note appears when the item has attendees but the user is not the organizer, which
        // warns that they will not be told.
        val note = stringResource(R.string.attendees_not_notified)
            .takeIf { item.attendeeCount > 0 && !notifyAttendees }
        ConfirmDeleteDialog(
            title,
            item,
            scopes,
            confirmText,
            onDismiss = { showDeleteDialog = false },
            note = note,
            destructive = true,
            onConfirm = { deleteScope ->
                if (notifyAttendees) {
                    pendingDeleteScope = deleteScope
                } else {
                    scope.launch { viewModel.deleteItem(item, deleteScope, false) }
                }
            },
        )
    }

    // The notify dialog is shown whenever a scope is pending. Dismissing it clears the scope.
    // Confirming deletes with that scope and the user's notify choice.
    pendingDeleteScope?.let { deleteScope ->
        NotifyAttendeesDialog(
            stringResource(R.string.notify_attendees_title),
            item.attendeeCount,
            onDismiss = { pendingDeleteScope = null },
            onConfirm = { notify ->
                scope.launch { viewModel.deleteItem(item, deleteScope, notify) }
            },
        )
    }
}

/**
 * Lists the organizer and attendees from the opened event's data. Their statuses come from
 * responses that load asynchronously.
 */
@Composable
fun renderAttendees(viewModel: CalendarViewModel, item: AgendaItem) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val data = openedEventFor(item, viewModel)?.second?.data
        // produceState starts with an empty map and reloads whenever item changes. Until loading
        // finishes, each attendee shows the status stored on the attendee.
        val responses by produceState(emptyMap<String, String>(), item) {
            value = loadInvitationStatus(viewModel, item)
        }
        val organizer = data?.organizerEmail ?: ""
        val attendees = (data?.attendees ?: emptyList())
            .filterNot { it.email.equals(organizer, ignoreCase = true) }

        Text(
            pluralStringResource(R.plurals.attendee_count, attendees.size, attendees.size),
            color = AppTheme.colors.text,
            style = Typography.labelLarge,
        )
        // The organizer row appears only when the event data names an organizer. It shows the
        // organizer's address with the "organizer" caption.
        if (organizer.isNotEmpty()) {
            renderLabeledText(organizer, null, stringResource(R.string.organizer))
        }
        attendees.forEach { attendee ->
            val displayName = attendee.name?.takeUnless { it.isBlank() } ?: attendee.email
            // The lookup uses the email lowercased with Locale.ROOT, so the responses map must be
            // keyed the same way. A loaded response wins over the stored status.
            val status = responses[attendee.email.lowercase(Locale.ROOT)] ?: attendee.partstat
            // Any other value, including a missing status, is shown as awaiting.
            val statusLabel = when (status) {
                "accepted" -> R.string.status_accepted
                "tentative" -> R.string.status_tentative
                "declined" -> R.string.status_declined
                else -> R.string.status_awaiting
            }
            renderLabeledText(displayName, attendee.email, stringResource(statusLabel))
        }
    }
}

/**
 * Puts a decorative icon, with no content description, beside arbitrary content. The 18dp icon is
 * centred in a 16×21dp box, so every row's icon column keeps the same width whatever the icon.
 */
@Composable
fun renderIconRow(icon: ImageVector, content: @Composable () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box(
            modifier = Modifier.size(16.dp, 21.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppTheme.colors.textSecondary,
            )
        }
        content()
    }
}

/**
 * Turns plain text into selectable text whose http and https URLs are coloured and clickable. The
 * result is remembered per text and link colour, so the regex runs again only when either changes.
 */
@Composable
fun renderLinkifiedText(text: String, onLinkClick: (String) -> Unit) {
    val linkColor = AppTheme.colors.link
    val annotated = remember(text, linkColor) {
        buildAnnotatedString {
            append(text)
            // Marks each URL with the link colour and a "link" annotation carrying the URL.
            val urlPattern = Regex("https?://[^\\s<>\"]+")
            urlPattern.findAll(text).map { it.range }.toList().forEach { range ->
                addStyle(SpanStyle(color = linkColor), range.first, range.last + 1)
                addStringAnnotation("link", text.substring(range.first, range.last + 1), range.first, range.last + 1)
            }
        }
    }
    // A tap looks up a "link" annotation at the tapped offset and passes its URL on. Taps outside
    // any link do nothing.
    SelectionContainer {
        ClickableText(
            annotated,
            style = Typography.bodyMedium.copy(color = AppTheme.colors.text),
        ) { offset ->
            annotated.getStringAnnotations("link", offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
        }
    }
}

/**
 * Opens the URI with ACTION_VIEW. Any throwable, such as no activity being able to handle the URI,
 * is ignored, so the tap has no effect.
 */
fun openUri(context: Context, uri: Uri) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (_: Throwable) {}
}

/**
 * Waits for this view model's sync job and then for the owner's, skipping either when it is null.
 * It then reselects the item with the same eventId from the refreshed list, or keeps the current
 * selection if none is found.
 */
suspend fun resolveAndSelectItem(viewModel: CalendarViewModel, item: AgendaItem) {
    viewModel.openJob?.join()
    ownerViewModel(item, viewModel).openJob?.join()
    val refreshed = viewModel.mergedAgenda.find { it.eventId == item.eventId }
    viewModel.selectedItem = refreshed ?: viewModel.selectedItem
}

@Composable
fun renderLabeledText(label: String, detail: String?, caption: String) {
    Column {
        Text(
            label,
            color = AppTheme.colors.text,
            style = Typography.bodyMedium,
        )
        val detailText = listOfNotNull(
            detail?.takeIf { it != label },
            caption,
        ).joinToString(" · ")
        Text(
            detailText,
            color = AppTheme.colors.textSecondary,
            style = Typography.bodySmall,
        )
    }
}
