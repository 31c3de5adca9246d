package calendar.common

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens

/** A one-line title, ellipsized when it does not fit. */
@Composable
fun TitleText(text: String, style: TextStyle, color: Color, textAlign: TextAlign? = null) {
    Text(text, color = color, style = style, textAlign = textAlign, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The one-line label of a chip. */
@Composable
fun ChipText(text: String, style: TextStyle, color: Color) {
    Text(text, color = color, style = style, maxLines = 1)
}

/** A hairline in the outline colour along the top edge, from [start] to the right edge. */
fun Modifier.dividerTop(start: Dp): Modifier = composed {
    val color = ColorTokens.current.outline
    drawBehind {
        drawLine(color, Offset(start.toPx(), 0f), Offset(size.width, 0f), 1.dp.toPx())
    }
}

/** The rounded card that holds the rows of a form section. */
fun Modifier.sectionCard(): Modifier = composed {
    clip(RoundedCornerShape(16.dp)).background(ColorTokens.current.card)
}
