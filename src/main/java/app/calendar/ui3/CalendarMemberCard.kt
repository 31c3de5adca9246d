/*
 * Draws one member row inside a row scope: an avatar keyed by the member's email, then a column
 * taking the remaining width, with the email above the calendar id.
 */
package app.calendar.ui3

import A4.ColorTokens
import A4.Typography
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import app.ui.common.Avatar

class CalendarMemberCard(
    private val member: WireCalendar.Member,
    private val calendar: OpenedCalendar,
) {
    @Composable
    operator fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Content is emitted again unless the masked change flags equal 18 while the composer is
        // skipping.
        if ((changed and 19) != 18 || !composer.skipping) {
            val email = member.email
            Avatar(email, 40)
            // Weight 1f is applied through the row scope, so the text column fills whatever width
            // the 40-size avatar leaves, and each long line is cut off with an ellipsis after one
            // line.
            Column(
                modifier = with(scope) { Modifier.weight(1f) }
            ) {
                Text(
                    text = email,
                    color = ColorTokens.current().text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Typography.displayLarge,
                )
                Text(
                    text = calendar.id,
                    color = ColorTokens.current().subtext,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Typography.bodyMedium,
                )
            }
        }
    }
}
