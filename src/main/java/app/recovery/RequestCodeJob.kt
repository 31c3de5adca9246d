/*
 * Suspend callable that makes one authentication attempt through the view model, sending the code
 * only when useCode is set.
 */
package app.recovery

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import app.calendar.sync.PasswordField as SignInErrorKind
import app.calendar.sync.CalendarViewModel

class RequestCodeJob(
    val model: CalendarViewModel,
    val useCode: Boolean,
    val email: MutableState<String>,
    val codeInput: MutableState<String>,
    val loading: MutableState<Boolean>,
    val success: MutableState<Boolean>,
    val errors: MutableState<Map<String, String>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val result2: Pair<SignInErrorKind, String>? = model.authenticate(
            email.value,
            if (useCode) codeInput.value else null,
        )
        // Loading ends on both outcomes; a null result leaves errors untouched.
        loading.value = false
        if (result2 != null) {
            val code = result2.first
            val message = result2.second
            if (code == SignInErrorKind.CODE) {
                success.value = true
            }
            // One entry replaces the whole map; CODE becomes "code", and Locale.ROOT keeps keys
            // fixed on any device locale.
            errors.value = mapOf(code.name.lowercase(Locale.ROOT) to message)
        }
    }
}
