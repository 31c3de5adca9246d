/*
 * Suspending job that delegates its whole run to the holder's execute method.
 */
package app.calendar

import app.glance.ui.CoroutineScopeHolder

class RunTaskJob(
    private val holder: CoroutineScopeHolder,
) {
    suspend fun invoke() { holder.execute() }
}
