/*
 * Sets readyState to true once, 350 ms after first composition; if the composable leaves
 * composition earlier, the effect is cancelled.
 */
package app.recovery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Composable
private fun DelayedFlagSetter(readyState: MutableState<Boolean>) = LaunchedEffect(Unit) {
    delay(350)
    readyState.value = true
}
