/*
 * Builds the confirmation shown before a member is removed from a calendar. The class captures the
 * member, calendar, coroutine scope, model and two text states. Invoking it inside a ColumnScope
 * emits, in order, a confirm dialog naming the member and calendar, a titled body, and a content
 * column of buttons from AskButtonsContent. The buttons receive the captured state along with
 * hide.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.R
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import app.ui.common.ConfirmDialog
import app.ui.common.ContentColumn
import app.ui.common.TitledDialog
import app.calendar.sync.CalendarViewModel

private class MemberRemoveDialog(
	val member: WireCalendar.Member,
	val calendar: OpenedCalendar,
	val session: CoroutineScope,
	val model: CalendarViewModel,
	val draft: MutableState<String>,
	val selection: MutableState<String>,
) {
	/**
	 * The ColumnScope arrives as a context parameter, so the dialog pieces are emitted into the
	 * caller's column.
	 */
	context(scope: ColumnScope)
	@Composable
	operator fun invoke(
		hide: () -> Unit,
	) = with(scope) {
		ConfirmDialog(
			title = stringResource(R.string.remove_member_confirm_title, member.email),
			description = stringResource(R.string.remove_member_confirm_body, calendar.name),
		)
		TitledDialog(body = MemberRemoveDialogBody(member = member, calendar = calendar))

		ContentColumn(content = AskButtonsContent(draft, selection, hide, calendar, member, session, model))
	}
}
