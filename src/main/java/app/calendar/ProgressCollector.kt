package app.calendar

import kotlinx.coroutines.CoroutineScope

/** Drag-stop handler that hands the release velocity to [state]. */
internal fun settleOnDragStop(state: SwipeState): suspend CoroutineScope.(Float) -> Unit =
    { velocity -> state.settle(velocity) }
