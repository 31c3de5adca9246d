package app.recovery

import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.delay
import me.galvoza.calendar.core.Signup

// Debounced availability check; the result is dropped when the username changed meanwhile.
suspend fun checkSignupEmail(form: Signup.Form, viewModel: CalendarViewModel) {
    val email = form.username
    // Returns before the delay or any network call when the username has a problem.
    if (Signup.usernameProblem(email) != null) return
    delay(450)
    val available = viewModel.api.usernameAvailable(email)
    val current = viewModel.signupForm
    // The form may change during the delay or request, so a slow result never overwrites a newer
    // username's state.
    if (current.username == email) {
        viewModel.signupForm = current.copy(available = available)
    }
}
