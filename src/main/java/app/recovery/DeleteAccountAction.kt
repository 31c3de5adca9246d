/*
 * Packs the delete-account inputs into one function object, so the button's onClick is a single
 * value. invoke passes every captured field unchanged to
 * CalendarUiHelpers.handleConfirmDeleteAccount. email, token and userId are fixed when the object
 * is built. The MutableState fields are passed as holders, so the helper sees their values at tap
 * time.
 */
package app.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import app.calendar.sync.CalendarViewModel as AppModel
import util.CalendarUiHelpers

/**
 * Runs the account deletion with the sheet's captured state.
 */
class DeleteAccountAction(
    private val model: AppModel,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val email: String,
    private val token: String,
    private val userId: String,
    private val passwordState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val tokenState: MutableState<String>,
    private val showConfirm: MutableState<Map<String, String>>
) : () -> Unit {
    /**
     * The arguments follow the constructor's order. Because they are positional, reordering either
     * side would mix up values of the same type, such as email and token.
     */
    override fun invoke() {
        CalendarUiHelpers.handleConfirmDeleteAccount(
            model,
            focusManager,
            scope,
            loadingState,
            errorState,
            email,
            token,
            userId,
            passwordState,
            emailState,
            tokenState,
            showConfirm
        )
    }
}
