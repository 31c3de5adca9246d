/*
 * Adapts a no-argument action to a one-argument callback: the argument is only cast, to Throwable?
 * for variant 0 or KeyboardActionScope otherwise, then ignored.
 */
package app.calendar

import androidx.compose.foundation.text.KeyboardActionScope

class KeyboardActionHandler(
    private val variant: Int,
    private val action: Function0<Unit>,
) : Function1<Any?, Unit> {

    override fun invoke(callback: Any?) {
        when (variant) {
            0 -> {
                callback as Throwable?
                action.invoke()
            }
            else -> {
                callback as KeyboardActionScope
                action.invoke()
            }
        }
    }

}
