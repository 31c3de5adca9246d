/*
 * Scrolls to maxValue times the fraction in state whenever either one changes, e.g. 0.25 of 2000
 * gives 500.
 */
package calendar.agenda

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

private suspend fun collectFlowCoroutine(
    scrollState: ScrollState,
    state: MutableState<Float>,
) {
    snapshotFlow { (scrollState.maxValue * state.value).toInt() }
        .collect { scrollState.scrollTo(it) }
}
