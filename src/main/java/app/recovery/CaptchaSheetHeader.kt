package app.recovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography

/** Header of the captcha sheet: its title, and a text button that closes the sheet. */
@Composable
fun CaptchaSheetHeader(title: String, closeLabel: String, onClose: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            Modifier.weight(1f).semantics { heading() },
            color = ColorTokens.current.onSurface,
            style = Typography.titleLarge,
        )
        TextButton(onClick = onClose) {
            Text(closeLabel, color = ColorTokens.current.accent, style = Typography.labelLarge)
        }
    }
}
