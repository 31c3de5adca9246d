/*
 * Ignores the auth result's content and runs the callback whenever a result arrives.
 */
package app.calendar

import app.auth.AuthResult
import util.CalendarUiHelpers

class ResultCallbackAdapter(
    private val callback: () -> Unit,
) : CalendarUiHelpers() {
    override fun onResult(result: AuthResult) {
        callback()
    }
}
