package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography

/** A labelled value on a card, with an optional icon before it (an ask sheet's subject). */
@Composable
fun DetailCard(label: String, value: String, icon: Int?) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .background(ColorTokens.current.card, RoundedCornerShape(12.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Image(painterResource(icon), null, Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
        }
        Column {
            Text(label, color = ColorTokens.current.onSurfaceVariant, style = Typography.labelLarge)
            Text(value, color = ColorTokens.current.onSurface, style = Typography.bodyLarge)
        }
    }
}
