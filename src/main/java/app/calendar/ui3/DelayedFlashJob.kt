package app.calendar.ui3

import kotlinx.coroutines.delay

suspend fun delayedFlashJob(
    target: j0.j_2,
) {
    // Waits 16 ms, about one frame at 60 Hz, before calling target.
    delay(16L)
    target.a()
}
