package app.calendar.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.common.PrimaryButton
import calendar.ui.SettingsRow

// Rows and prompts of the account panels (app/calendar/SettingsScreen.kt).

/** A tappable settings row, in the primary colour. */
@Composable
fun rowItem(label: String, onClick: () -> Unit, divider: Boolean = true) {
    SettingsRow(label, Modifier.clickable(role = Role.Button, onClick = onClick), divider, ColorTokens.current.primary)
}

/** A titled prompt with an explanation and one action, [title] doubling as the action's label. */
@Composable
fun labeledAction(title: String, body: String, enabled: Boolean, onClick: () -> Unit) {
    Column(
        Modifier.widthIn(max = 480.dp).fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(title, color = ColorTokens.current.onSurface, style = Typography.titleLarge)
        Text(body, color = ColorTokens.current.onSurfaceVariant, style = Typography.bodyMedium)
        PrimaryButton(title, onClick, enabled = enabled)
    }
}
