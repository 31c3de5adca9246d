/*
 * Builds a calendar's sharing screen: an invite form, the non-owner members with role pickers and
 * delete rows, and a removal confirmation dialog. Drafts, the member pending removal and one busy
 * flag are remembered state. Every add, role change and removal runs through launchMemberChange,
 * which keeps that flag true during the change and a calendar reload. System back and the back
 * button call closeSharing, and only the close action calls close.
 */
@file:JvmName("CalendarMembersUi")

package app.calendar.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import app.theme.appColors
import calendar.ui.TitledSection as FormGroup
import calendar.ui.SelectionField
import calendar.ui.SettingsRow
import calendar.ui.TopBar
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.accessLevels
import app.calendar.ui2.MessageBanner as ErrorBanner
import app.ui.common.PrimaryButton
import me.galvoza.calendar.R

/** Sharing settings of a calendar: invite form, the other members and a removal confirmation. */
@Composable
fun ColumnScope.renderCalendarDetails(viewModel: CalendarViewModel, calendar: OpenedCalendar, close: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Invite drafts. The remembered callbacks read .value when clicked, so they always send the
    // latest text and role.
    val emailDraft = remember { mutableStateOf("") }
    val roleDraft = remember { mutableStateOf("read") }
    // Busy flag, set only inside launchMemberChange. It disables the invite button, drops role
    // picks, disables delete rows and is passed to the dialog as busy.
    val confirmDelete = remember { mutableStateOf(false) }
    // Member awaiting confirmation. A non-null value shows the dialog, and it is cleared on
    // dismiss or after removeMember returns.
    val deleting = remember { mutableStateOf<WireCalendar.Member?>(null) }
    // One callback keyed on viewModel and calendar, shared by the system back handler and the top
    // bar's back button.
    val back: () -> Unit = remember(viewModel, calendar) { { viewModel.closeSharing(calendar) } }
    BackHandler(onBack = back)
    TopBar(
        stringResource(R.string.calendar_action_share),
        navigation = { BackButton(onClick = back) },
        actions = { CloseButton(onClick = close) },
    )
    // fill=false lets the scrolling body take at most the space left below the top bar, and it
    // shrinks when its content is shorter.
    Column(
        Modifier.weight(1f, false)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        val error = viewModel.errorMessage
        if (error != null) {
            val dismissError: () -> Unit = remember(viewModel) { { viewModel.errorMessage = null } }
            ErrorBanner(error, dismissError)
        }
        FormGroup {
            InviteFields(emailDraft, roleDraft)
        }
        val inviteLabel = stringResource(R.string.calendar_action_share)
        // The address is trimmed both for validation and for sending. The draft is cleared only
        // after addMember returns, so a failed invite keeps the typed text.
        val invite: () -> Unit = remember(scope, viewModel, calendar) {
            {
                launchMemberChange(scope, viewModel, confirmDelete) {
                    viewModel.addMember(calendar, emailDraft.value.trim(), roleDraft.value)
                    emailDraft.value = ""
                }
            }
        }
        PrimaryButton(
            inviteLabel,
            invite,
            enabled = isValidEmail(emailDraft.value.trim()) && !confirmDelete.value,
            loading = confirmDelete.value,
        )
        // Owners are dropped, so three members with one owner give a count of 2, used as both the
        // plural quantity and the shown number.
        val others = visibleMembers(calendar)
        if (others.isNotEmpty()) {
            FormGroup(pluralStringResource(R.plurals.agenda_attendee_count, others.size, others.size)) {
                others.forEach { m ->
                    renderMemberRow(
                        member = m,
                        shared = m.owner,
                        isLocal = confirmDelete.value,
                        onRole = { role ->
                            launchMemberChange(scope, viewModel, confirmDelete) {
                                viewModel.updateMember(calendar, m, role)
                            }
                        },
                        onDelete = { deleting.value = m },
                    )
                }
            }
        }
    }
    // Local copy so the null check smart-casts, and the confirm action removes the member the
    // dialog was opened for.
    val member = deleting.value
    if (member != null) {
        val dismiss: () -> Unit = remember { { deleting.value = null } }
        Dialog(onDismissRequest = dismiss) {
            ConfirmRemoveMember(
                member,
                busy = confirmDelete.value,
                onCancel = dismiss,
                onConfirm = {
                    launchMemberChange(scope, viewModel, confirmDelete) {
                        viewModel.removeMember(calendar, member)
                        // If removeMember throws, this is skipped and the dialog stays open, while
                        // launchMemberChange still clears busy.
                        deleting.value = null
                    }
                },
            )
        }
    }
}

/** Runs [action] on [scope], keeping [busy] set until it is done. */
fun launchMemberChange(scope: CoroutineScope, viewModel: CalendarViewModel, busy: MutableState<Boolean>, action: suspend () -> Unit): Job =
    scope.launch {
        busy.value = true
        try {
            // The reload runs only after action succeeds. An exception skips it, but finally
            // always clears busy so the controls unlock.
            action()
            viewModel.reloadCalendars()
        } finally {
            busy.value = false
        }
    }

/** Role choices for a member, labelled from [accessLevels]. */
@Composable
fun accessChoices(): List<Pair<String, String>> =
    accessLevels.map { it.first to stringResource(it.second) }

// Members without the owner flag.
fun visibleMembers(calendar: OpenedCalendar) =
    calendar.members.filter { !it.owner }

/** A member row: address, role (fixed for free/busy members) and delete. */
@Composable
fun renderMemberRow(member: WireCalendar.Member, shared: Boolean, isLocal: Boolean, onRole: (String) -> Unit, onDelete: () -> Unit) {
    SettingsRow(member.email) { MemberBadge(member) }
    if (member.access == "freebusy") {
        SettingsRow(stringResource(R.string.agenda_attendees_label)) { AccessLabel(member) }
    } else {
        // Drops picks made while busy or equal to the current role. A null access shows as write,
        // yet picking write still calls onRole because it differs from null.
        val select: (String) -> Unit = remember(isLocal, member, onRole) {
            { role -> if (!isLocal && role != member.access) onRole(role) }
        }
        SelectionField(stringResource(R.string.agenda_attendees_label), member.access ?: "write", accessChoices(), onPick = select)
    }
    // Delete only stages the member for the confirmation dialog and is not clickable while busy.
    SettingsRow(
        stringResource(R.string.calendar_action_delete),
        Modifier.clickable(enabled = !isLocal, role = Role.Button, onClick = onDelete),
        color = appColors().error,
    )
}
