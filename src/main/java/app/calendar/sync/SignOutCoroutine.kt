/*
 * Enqueues SignOutWorker only when sign-outs are still pending, so an empty queue schedules no
 * work.
 */
package app.calendar.sync

import android.app.Application
import me.galvoza.calendar.data.PendingSignOuts
import me.galvoza.calendar.data.SignOutWorker

suspend fun AccountsViewModel.signOutCoroutine() {
    val pending = PendingSignOuts(getApplication<Application>())
    val isEmpty = pending.isEmpty()
    if (!isEmpty) {
        SignOutWorker.enqueue(getApplication<Application>())
    }
}
