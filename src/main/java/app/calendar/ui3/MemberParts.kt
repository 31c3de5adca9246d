package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.calendar.sync.accessLevels
import app.theme.ColorTokens
import app.theme.Typography
import calendar.ui.SelectionField
import me.galvoza.calendar.R
import me.galvoza.calendar.core.WireCalendar

// The small parts of the sharing screen (CalendarMembersUi.kt).

@Composable
fun BackButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back)) }
}

@Composable
fun CloseButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Filled.Close, stringResource(R.string.common_close)) }
}

/** The invitation form: the address to share with and the access it gets. */
@Composable
fun InviteFields(email: MutableState<String>, role: MutableState<String>) {
    LabeledTextField(
        value = email.value,
        label = stringResource(R.string.share_email),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
        onValueChange = { email.value = it },
    )
    SelectionField(stringResource(R.string.agenda_attendees_label), role.value, accessChoices(), onPick = { role.value = it })
}

/** The member's access as a small chip, or nothing for a member without one. */
@Composable
fun MemberBadge(member: WireCalendar.Member) {
    val label = accessLevels.firstOrNull { it.first == (member.access ?: "write") }?.second ?: return
    Text(
        stringResource(label),
        Modifier
            .background(ColorTokens.current.chip, RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = ColorTokens.current.onSurfaceVariant,
        style = Typography.labelMedium,
    )
}

/** The fixed access label of a member whose access cannot be changed here. */
@Composable
fun AccessLabel(member: WireCalendar.Member) {
    Text(member.access ?: "", color = ColorTokens.current.onSurfaceVariant, style = Typography.bodyLarge)
}

/** Asks before [member] loses access; the buttons are off while a change runs ([busy]). */
@Composable
fun ConfirmRemoveMember(member: WireCalendar.Member, busy: Boolean, onCancel: () -> Unit, onConfirm: () -> Unit) {
    Column(
        Modifier
            .background(ColorTokens.current.sheet, RoundedCornerShape(28.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.remove_member_confirm_title, member.email), color = ColorTokens.current.onSurface, style = Typography.titleLarge)
        Row(Modifier.align(androidx.compose.ui.Alignment.End)) {
            TextButton(onClick = onCancel, enabled = !busy) { Text(stringResource(R.string.cancel)) }
            TextButton(onClick = onConfirm, enabled = !busy) {
                Text(stringResource(R.string.calendar_action_delete), color = ColorTokens.current.error)
            }
        }
    }
}
