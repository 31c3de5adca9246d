/*
 * Collects the ended-account state flow, purging on a clean end and publishing a stale notice when
 * retirement is already underway.
 */
package app.calendar.sync

import me.galvoza.calendar.data.EndedAccount

internal suspend fun endedAccountTask(scope: AccountsViewModel) {
    EndedAccount.slots.collect {
        when (it) {
            EndedAccount.State.NOT_ENDED -> Unit
            EndedAccount.State.ENDED_CLEAN -> EndedAccount.purge()
            EndedAccount.State.ALREADY_RETIRING -> EndedAccountStale.publish(scope.context)
            EndedAccount.State.RETIRABLE -> {}
        }
    }
}
