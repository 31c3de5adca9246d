package app.calendar.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ResetFlagEffect(private val flag: MutableState<Boolean>) {

    /**
     * Does nothing when the flag is down; if cancelled during the delay, the flag stays raised.
     */
    suspend fun CoroutineScope.invoke() {

        // A raised flag is cleared again after a short delay

        if (flag.value) { delay(1600L); flag.value = false }

    }
}
