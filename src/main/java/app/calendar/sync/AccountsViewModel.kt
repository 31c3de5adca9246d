/*
 * Keeps one CalendarViewModel per signed-in account, plus the active model and a model for an
 * account being added, all in Compose state so the UI follows changes. On creation it schedules
 * any pending sign-outs, then syncs every model in order. switchModel clears the old model's UI
 * state, records the new front account and carries the view across. removeModel drops a model,
 * then either signs its account out or forgets it. Every change to Accounts goes through save(),
 * which updates the state and the persisted settings together.
 */
package app.calendar.sync

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.Accounts
import me.galvoza.calendar.data.AppSettings

class AccountsViewModel(app: Application) : AndroidViewModel(app) {
    var pendingId: Long? = null

    internal val settings: AppSettings = AppSettings(app)

    private val _accounts: MutableState<Accounts> = mutableStateOf(settings.accounts)

    private val _modelsList: MutableState<List<CalendarViewModel>> =
        mutableStateOf(accounts.signedIn.map { CalendarViewModel(app, it.slot, this) })

    /**
     * Fallback order: the model for accounts.front, then the first model, then a new model for the
     * lowest slot not signed out, then a free slot, then 0. For example, with no signed-in models
     * and a list holding slots 2 and 5 (neither signed out), slot 2 is used.
     */
    private val _activeModel: MutableState<CalendarViewModel> = mutableStateOf(
        models.firstOrNull { it.accountId == accounts.front }
            ?: models.firstOrNull()
            ?: CalendarViewModel(
                app,
                accounts.list.filter { !it.signedOut }.minOfOrNull { it.slot } ?: accounts.freeSlot() ?: 0,
                this
            )
    )

    // An account that was being added is only restored if it was picked less than 200 seconds ago
    private val _selectedModel: MutableState<CalendarViewModel?> = mutableStateOf(
        settings.adding
            ?.takeIf { System.currentTimeMillis() - settings.signupFailedForMail < 200000L }
            ?.let { CalendarViewModel(app, it, this) }
    )

    /**
     * Field initializers run first, so the models and settings used by these coroutines already
     * exist.
     */
    init {
        viewModelScope.launch {
            signOutCoroutine()
            accountIterator()
        }
    }

    val accounts: Accounts
        get() = _accounts.value

    var selectedModel: CalendarViewModel?
        get() = _selectedModel.value
        set(value) { _selectedModel.value = value }

    val activeModel: CalendarViewModel
        get() = _activeModel.value

    var models: List<CalendarViewModel>
        get() = _modelsList.value
        set(value) { _modelsList.value = value }

    override fun onCleared() {
        // The active and selected models may also be in models, so distinct cancels each scope
        // only once.
        for (model in (models + activeModel + listOfNotNull(selectedModel)).distinct()) {
            model.viewModelScope.cancel()
        }
    }

    fun selectAccount(front: String?) {
        // Only one account can be in the middle of being added, so later calls do nothing until
        // selectedModel is cleared.
        if (selectedModel != null) {
            return
        }
        val accounts = this.accounts
        // A known address maps to its existing slot, otherwise a free slot is taken; if neither
        // exists, nothing changes.
        val id = if (front != null) accounts.slotFor(front) else accounts.freeSlot()
        if (id != null) {
            activeModel.searching = false
            // The slot is persisted so that a restart within 200 seconds restores this selection.
            settings.setAdding(id)
            val model = CalendarViewModel(getApplication(), id, this)
            model.pendingAddress = front
            if (model.authState == AccountState.STARTING) {
                model.refreshJob = model.viewModelScope.launch(block = SignOutJob(model))
            }
            _selectedModel.value = model
        }
    }

    fun switchModel(model: CalendarViewModel, old: CalendarViewModel?) {
        if (old != null) {
            old.menuOpen = false
            old.selectedItem = null
            old.editor = null
            old.syncState = null
            old.searching = false
            old.settingsDraft = null
            old.scrollTarget = null
            old.query = ""
        }
        var accounts = this.accounts
        val id = model.accountId
        // The front account changes only when the model's account is signed in, but the accounts
        // are saved either way.
        if (accounts.signedIn.any { it.slot == id }) {
            accounts = accounts.copy(front = id)
        }
        accounts.save()
        _activeModel.value = model
        val modelSettings = model.settings
        model.hiddenCalendars = modelSettings.hiddenNames
        model.showWeekNumbers = modelSettings.isLock
        model.weekStart = modelSettings.firstDayOfWeek
        // Bumps the counter so observers of the new model see a change.
        model.timeZoneChanges++
        model.drawerOpen = old?.drawerOpen ?: false
        // View mode and date carry over only between two different models.
        if (old != null && old != model) {
            model.setViewMode(old.viewMode, emptyList())
            model.selectedDate = old.selectedDate
        }
        model.viewModelScope.launch { model.rebuildAgenda() }
    }

    fun removeModel(model: CalendarViewModel, keepSession: Boolean) {
        var name = model.session?.name ?: ""
        val id = model.accountId
        if (name.length == 0) {
            name = accounts.row(id)?.name ?: ""
        }
        // The model leaves the list before the next model is chosen, so it can never be picked
        // again.
        _modelsList.value = models - model
        val accounts = this.accounts
        (if (keepSession) accounts.signOut(id) else accounts.without(id)).save()
        // Uses the freshly saved front; with no models left the method returns here, so no switch
        // happens and no message is shown.
        val next = models.firstOrNull { it.accountId == this.accounts.front }
            ?: models.firstOrNull()
            ?: return
        if (model == activeModel) {
            // No old model is passed, so the view mode and date of the removed model are not
            // carried over.
            switchModel(next, null)
        } else {
            viewModelScope.launch {
                activeModel.reloadSession()
                activeModel.launchSync()
            }
        }
        // The message needs a name, taken from the session or else from the account row.
        if (keepSession && name.length > 0) {
            activeModel.errorMessage = activeModel.string(2131820572, name)
        }
    }

    fun Accounts.save() {
        _accounts.value = this
        settings.setAccounts(this)
    }

    fun isOnlyModel(model: CalendarViewModel): Boolean {
        // Also true when the list is empty.
        return models.all { it == model }
    }

    val readyModels: List<CalendarViewModel>
        get() = models
            .filter { it.authState == AccountState.READY && it.session != null }
            .sortedWith(compareBy<CalendarViewModel> { model -> accounts.signedIn.indexOfFirst { it.slot == model.accountId } })
}
