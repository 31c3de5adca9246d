/*
 * Wraps a function reference bound to one receiver as a no-argument action, where invoke picks its
 * behaviour from kind and casts receiver to the type that branch expects, so a receiver that does
 * not match its kind fails with a cast exception. The branches reset a calendar repository, update
 * a connection manager, shut down a Room database, clear the selected account, switch calendar
 * display modes, refresh calendars, or reset the sign-in state.
 */
package app.calendar.actions

import android.os.RemoteException
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.room.RoomDatabase
import androidx.room.coroutines.runBlockingUninterruptible
import app.calendar.sync.AccountState
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.ClearReminders
import app.calendar.sync.DisplayMode
import app.connection.ConnectionManager
import java.time.LocalDate
import java.time.YearMonth
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Bound function reference; [kind] selects which target function is invoked on the receiver. */
class ActionRunner(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Unit> {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val repository = receiver as CalendarRepository
                repository.clear()
                // Clearing runs first, so the refresh starts from an empty repository.
                repository.refresh()
            }

            // Kinds 1 and 2 perform the same update call.
            1 -> (receiver as ConnectionManager).update()
            2 -> (receiver as ConnectionManager).update()
            3 -> {
                // Closes the database: cancels its scope, stops multi-instance invalidation and closes the connections.
                val database = receiver as RoomDatabase
                database.coroutineScope.cancel(null)
                val client = database.invalidationTracker.multiInstanceInvalidationClient
                // The compare-and-set lets only the first call tear down the client, so a repeated
                // close does not unregister or unbind twice.
                if (client != null && client.stopped.compareAndSet(false, true)) {
                    val tracker = client.invalidationTracker
                    val observer = client.observer
                    // The observer is removed under the observer map lock, and the finally block
                    // releases the lock even if remove throws.
                    val lock = tracker.observerMapLock
                    lock.lock()
                    val wrapper = try {
                        tracker.observerMap.remove(observer)
                    } finally {
                        lock.unlock()
                    }
                    if (wrapper != null) {
                        val implementation = tracker.implementation
                        // Triggers are synced again only when removing this observer changed which
                        // tables are observed.
                        if (implementation.observedTableStates.onObserverRemoved(wrapper.tableIds)) {
                            runBlockingUninterruptible { tracker.syncTriggers() }
                        }
                    }
                    try {
                        client.service?.unregisterCallback(client.callback, client.clientId)
                    } catch (e: RemoteException) {
                        Log.w("ROOM", "Cannot unregister multi-instance invalidation callback", e)
                    }
                    client.appContext.unbindService(client.serviceConnection)
                }
                // The connection pool is closed last, after the scope is cancelled and
                // invalidation has stopped.
                database.connectionManager.connectionPool.close()
            }

            4 -> {
                val accounts = receiver as AccountsViewModel
                val selectedModel = accounts.getSelectedModel()
                if (selectedModel != null) {
                    accounts.selectedModel.value = null
                    accounts.settings.update(null)
                    // The cleared selection does not affect this launch, because it uses the model
                    // captured before the reset.
                    selectedModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = ClearReminders(selectedModel, null)
                    )
                }
            }

            5 -> {
                val viewModel = receiver as CalendarViewModel
                when (viewModel.viewMode.ordinal) {
                    5 -> {
                        val month = viewModel.displayedMonth.value
                        if (month != null) {
                            // If the displayed month contains the current date, that date is
                            // selected, otherwise the first day of the displayed month is.
                            val date: LocalDate = if (YearMonth.from(viewModel.currentDate) == month) {
                                viewModel.currentDate
                            } else {
                                month.atDay(1)
                            }
                            viewModel.selectedDate.value = date
                        }
                        // The mode switches to YEAR even when no month is displayed, in which case
                        // the selected date stays as it was.
                        viewModel.setViewMode(DisplayMode.YEAR, emptyList())
                    }

                    // Ordinal 6 goes back to MONTH, and every other mode flips the sync-disabled
                    // flag instead.
                    6 -> viewModel.setViewMode(DisplayMode.MONTH, emptyList())
                    else -> viewModel.setSyncDisabled(viewModel.isSyncDisabled() == false)
                }
            }

            6 -> (receiver as CalendarViewModel).refreshAll()
            else -> {
                // Every kind outside 0 to 6 lands here and resets the sign-in state.
                val viewModel = receiver as CalendarViewModel
                viewModel.pendingSignIn = null
                viewModel.errorMessage = null
                viewModel.authState = AccountState.SIGNED_OUT
            }
        }
    }
}
