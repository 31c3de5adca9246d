/*
 * Sets loading and runs action. On true it calls onReset and leaves loading set, and on false it
 * clears loading.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState

private suspend fun toggle(
    loading: MutableState<Boolean>,
    action: suspend () -> Boolean,
    onReset: () -> Unit,
) {
    loading.value = true
    if (action()) onReset() else loading.value = false
}
