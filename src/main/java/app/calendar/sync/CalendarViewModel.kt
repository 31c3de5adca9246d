package app.calendar.sync

import android.app.Application
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import app.recovery.ProofReply
import kotlinx.coroutines.CompletableDeferred
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AccountKeyException
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.core.FirstCalendar
import me.galvoza.calendar.core.Merged
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.ProofOfWork
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.SettingsValues
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.Todos
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.data.ApiException
import me.galvoza.calendar.data.AppSettings
import me.galvoza.calendar.data.AppSignInFlow
import me.galvoza.calendar.data.CalendarCache
import me.galvoza.calendar.data.Ics
import me.galvoza.calendar.data.Opened
import me.galvoza.calendar.data.Ready
import me.galvoza.calendar.data.RefreshWorker
import me.galvoza.calendar.data.GalvozaApi
import me.galvoza.calendar.data.PendingSignOuts
import me.galvoza.calendar.data.Reminders
import me.galvoza.calendar.data.SecureStore
import me.galvoza.calendar.data.Session
import me.galvoza.calendar.data.SignIn
import me.galvoza.calendar.data.SignOutWorker
import me.galvoza.calendar.data.SignedOutException
import me.galvoza.calendar.data.UpdatesState
import me.galvoza.calendar.data.Waiting
import me.galvoza.calendar.data.openCalendars
import app.calendar.ui.WidgetStore
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import me.galvoza.calendar.core.DayLayout

/**
 * The ViewModel of one account: its API client, keys, settings, calendars
 * and the agenda state the UI renders from.
 */
class CalendarViewModel(
    application: Application,
    val accountId: Int,
    /** The process-wide account store; null where there is none. */
    val accountManager: AccountsViewModel?,
) : AndroidViewModel(application) {

    /**
     * An in-progress proof-of-work run, kept so it can be reached outside the call that started
     * it.
     */
    var proofOfWorkRun: ProofOfWork.Run? = null
    var refreshJob: Job? = null
    /**
     * A second load is only started by launchSync, which cancels or reuses openJob rather than
     * this field.
     */
    var loadJob: Job? = null
    var openJob: Job? = null
    /**
     * Set instead of cancelling when launchSync finds a running load with writes or a first
     * calendar still pending.
     */
    var watchRestart = false

    /** How many guarded operations are running; [isLoading] follows it. */
    var busy = 0
    var promptShown = false
    var scrollTarget: Int? = null
    var accountKeys: AccountKeys? = null

    /** Address and password held while the server asks for a code. */
    var pendingCredentials: Pair<String, String>? = null

    /** Whether closing the current sheet goes back to the settings sheet. */
    var reopenSettings = false
    var pendingAddress: String? = null

    private val ap: Application get() = getApplication()
    @JvmField internal val settings = AppSettings(application, accountId)
    @JvmField val secureStore = SecureStore(application, accountId)
    /**
     * The device's own store, which the widget reads, created only when the widget is first
     * updated.
     */
    private val widgetStore by lazy { SecureStore(application) }
    val api = GalvozaApi(secureStore, application)
    var address by mutableStateOf("")
    var calendarsById: Map<String, Pair<OpenedCalendar, OpenedEvent>> = emptyMap()
    val icsStore: Ics = Ics.get(application)
    /**
     * While this holds anything, launchSync keeps the running load instead of cancelling it.
     */
    val pendingWrites = LinkedHashSet<Any>()
    var firstCalendar = newFirstCalendar()
    @JvmField val calendarCache = CalendarCache(application, accountId)
    var lastRefresh: Instant = Instant.EPOCH
    var authState by mutableStateOf(AccountState.STARTING)
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf<String?>(null)
    var codeMethods by mutableStateOf<Collection<String>>(emptyList())
    var showPassword by mutableStateOf(false)
    var rememberAccount by mutableStateOf(false)
    var signupForm by mutableStateOf(Signup.Form())
    var recoveryStep by mutableStateOf<RecoveryStep?>(null)
    var signingUp by mutableStateOf(false)
    var menuOpen by mutableStateOf(false)
    var calendars by mutableStateOf<List<OpenedCalendar>>(emptyList())
    var invitations by mutableStateOf<List<Any>>(emptyList())
    var unreadableCount by mutableIntStateOf(0)
    var session by mutableStateOf<Session?>(null)
    var unlimitedCalendars by mutableStateOf(false)
    /**
     * The same default is restored in clearSession; load replaces it with the server's limit.
     */
    var calendarLimit by mutableStateOf(25)
    var updates by mutableStateOf<UpdatesState?>(null)
    var limitPrompt by mutableStateOf<LimitPrompt?>(null)
    var showUpgrade by mutableStateOf(false)

    /** Set to reload the server-side settings on the next load. */
    var reloadSettings = true
    var settingsLoadedAt: Instant = Instant.EPOCH
    var hasRequests by mutableStateOf(false)
    var agendaItems by mutableStateOf<List<AgendaItem>>(emptyList())
    var mergedAgenda by mutableStateOf<List<AgendaItem>>(emptyList())
    var visibleAgenda by mutableStateOf<List<AgendaItem>>(emptyList())
    var byDay by mutableStateOf<Map<LocalDate, List<AgendaItem>>>(emptyMap())
    var unscheduled by mutableStateOf<List<AgendaItem>>(emptyList())
    var todos by mutableStateOf<List<AgendaItem>>(emptyList())
    var hiddenCalendars by mutableStateOf(settings.hiddenNames)
    var today by mutableStateOf(LocalDate.now())
    var now by mutableStateOf(LocalTime.now())
    var defaultView by mutableStateOf(viewNamed(settings.opensIn))

    // The chosen view, else the last one used, else what fits the screen.
    var viewMode by mutableStateOf(
        defaultView ?: viewNamed(settings.view)
            ?: if (application.resources.configuration.screenWidthDp >= 840) DisplayMode.WEEK else DisplayMode.DAY
    )
    var searching by mutableStateOf(false)
    /**
     * Derived from the starting view: 2, 3 or 7 days, and 1 for every other view.
     */
    var dayCount by mutableIntStateOf(
        when (viewMode) {
            DisplayMode.TWO -> 2
            DisplayMode.THREE -> 3
            DisplayMode.WEEK -> 7
            else -> 1
        }
    )
    var viewStack by mutableStateOf<List<DisplayMode>>(emptyList())
    var selectedDate by mutableStateOf(LocalDate.now())
    var pickerMonth by mutableStateOf<YearMonth?>(null)
    var todayRequests by mutableIntStateOf(0)
    var timeZoneChanges by mutableIntStateOf(0)
    var drawerOpen by mutableStateOf(false)
    var searchOpen by mutableStateOf(false)
    var isOnline by mutableStateOf(true)
    var datePickerOpen by mutableStateOf(false)
    var weekStart by mutableStateOf(settings.firstDayOfWeek)
    var selectedItem by mutableStateOf<AgendaItem?>(null)
    var editor by mutableStateOf<EventDraftHolder?>(null)

    /** Closes the event editor without saving. */
    fun closeEditor() {
        editor = null
    }
    var syncState by mutableStateOf<Destination?>(null)
    var settingsDraft by mutableStateOf<SettingsDraft?>(null)
    var firstLoad by mutableStateOf(false)
    var showWeekNumbers by mutableStateOf(settings.isLock)
    var dialog by mutableStateOf<TimedJob?>(null)
    var theme by mutableStateOf(settings.appearance)
    var helpOpen by mutableStateOf(false)
    var widgetShowsEvents by mutableStateOf(settings.isWidgets)
    var searchResults by mutableStateOf<List<Any>>(emptyList())
    var feedbackOpen by mutableStateOf(false)
    var notice by mutableStateOf<String?>(null)
    var agendaSettings by mutableStateOf(AccountSettings())
    var query = ""
    val waiting by lazy { Waiting(application, accountId) }
    var pendingCount by mutableIntStateOf(0)
    /**
     * Set to ask for the notification permission, after an event with reminders is saved while
     * notifications are off.
     */
    var showAllDay by mutableStateOf(false)
    /** Whether to offer notices of the updates calendar; checkForUpdates decides. */
    val sessionChecked = mutableStateOf(false)
    /** Set while checkForUpdates creates the updates calendar, so it is made once. */
    var started = false
    /** Set while a settings draft is applied, so the draft is not read again meanwhile. */
    val dialogShown = mutableStateOf(false)
    var signInChecked by mutableStateOf(false)
    @JvmField val weekendsHidden = mutableStateOf(false)
    /** What the settings sheet shows as a dialog over itself; null for none. */
    @JvmField val screen = mutableStateOf<Any?>(null)
    var detailsOpen by mutableStateOf(false)
    /** Whether the sign-in screen shows the recovery flow. */
    var showRecovery by mutableStateOf(false)
    /** The text quick add opens with. */
    var quickAddText by mutableStateOf("")
    /** Accounts of the companion mail app that can sign in here; AccountsRefresher finds them. */
    val pendingChanges = mutableStateOf<List<Ready>>(emptyList())
    /** A message kept until AccountsRefresher finds no account to offer, then shown. */
    val searchQuery = mutableStateOf<String?>(null)
    /** The calendar-file picker while it is open; MainActivity drops it when the picker is cancelled. */
    var importLauncher: ActivityResultLauncher<Array<String>>? = null
    /** The import waiting for the picker's answer. */
    var pendingImportSource: ImportSource? = null

    /** A calendar file picked in the system picker: it opens the import, as a content:// link does. */
    fun enableSAF(uri: Uri) {
        importLauncher = null
        pendingImportSource = null
        updateSyncState(ImportSource(uri))
    }

    /** Whether a sign-in through the companion mail app is running (its button shows a spinner). */
    var signingIn by mutableStateOf(false)

    /** Whether the accounts sheet is open (the settings' account row opens it). */
    var accountsOpen by mutableStateOf(false)

    /** The end of a companion-app sign-in attempt: the flag drops and the account chooser closes. */
    fun closeSignIn() {
        signingIn = false
        pendingChanges.value = emptyList()
    }

    /** The status line of the sign-in form. */
    fun setSyncStatus(status: String?) {
        notice = status
    }

    /** "Use another account" on the two-step screen: back to the sign-in form. */
    fun cancelSecondStep() {
        pendingCredentials = null
        codeMethods = emptyList()
        errorMessage = null
        authState = AccountState.SIGNED_OUT
    }

    /**
     * Checks [password] (and [code], when the account asks for one) by signing in again, then
     * deletes the account and ends it here; null when that was done, else the field to mark and
     * its message (CODE without a message of the server's when a code is needed but none given).
     */
    suspend fun authenticate(password: String, code: String?): Pair<PasswordField, String>? {
        try {
            var signIn = api.signIn(address, password)
            if (signIn is SignIn.NeedsCode) {
                if (code == null) return PasswordField.CODE to string(2131821213)
                signIn = api.submitCode(address, code)
                if (signIn is SignIn.Refused) return PasswordField.CODE to translate(signIn.said)
            }
            if (signIn is SignIn.Refused) return PasswordField.PASSWORD to translate(signIn.said)
            api.deleteAccount()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return PasswordField.OTHER to describe(e)
        }
        // The form's scope ends when clearSession closes the sheets; the account's end still runs out.
        withContext(NonCancellable) { clearSession(false) }
        return null
    }

    /** Leaves sign-up for the sign-in form. */
    fun cancelFlow() {
        reset()
        signingUp = false
    }

    /** The back key in sign-up: from the verification step to the form, from the form to sign-in. */
    fun navigateBack(step: RecoveryStep?) {
        if (step != null) recoveryStep = null else cancelFlow()
    }

    /** Whether the sign-up's checks run (the button reads "Checking…"). */
    val isVerifying = mutableStateOf(false)
    /** The sign-up waiting for the human check's answer. */
    var pendingProof: CompletableDeferred<ProofReply>? = null
    /** Whether the human check's sheet shows. */
    val proofRequested = mutableStateOf(false)

    // The views' members
    /**
     * Back in the calendar: a view opened from another view (a month of the year view, a day of
     * the week list) returns to it; at the top view the bound activity closes, as back does there.
     */
    fun onBackPressed() {
        val back = viewStack.lastOrNull()
        if (back != null) {
            setViewMode(back, viewStack.dropLast(1))
        } else {
            (boundContext as? Activity)?.finish()
        }
    }

    /** The screen is shown again: the clock, today and the time line catch up with the time away. */
    fun onResumed() {
        tick()
    }

    /** The context the calendar screen is shown in, between [bind] and [unbind]. */
    private var boundContext: Context? = null

    /** Moves the clock on each minute (and the selection with it at midnight) while bound. */
    private val minuteTicks = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = tick()
    }

    /** The calendar screen is shown in [context]: the clock follows the system's minute ticks. */
    fun bind(context: Context) {
        boundContext = context
        ContextCompat.registerReceiver(
            context,
            minuteTicks,
            IntentFilter(Intent.ACTION_TIME_TICK),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    /** The calendar screen left [context], the one given to [bind]. */
    fun unbind(context: Context) {
        context.unregisterReceiver(minuteTicks)
        if (boundContext === context) boundContext = null
    }

    /**
     * The details of [item] are on screen: its reminder or invitation notification is withdrawn
     * (Reminders numbers a notification by the event's start and title).
     */
    fun onDetailShown(item: AgendaItem) {
        val shown = Reminders.Reminder(0L, item.title, "", "", item.start.toEpochMilli())
        NotificationManagerCompat.from(ap).cancel(shown.notificationId)
    }

    /**
     * The all-day and multi-day items of the time grid's all-day row, each on its day span and
     * lane; follows [visibleAgenda], which rebuildAgenda sets with [byDay].
     */
    internal val bars: State<List<DayLayout.Bar>> = derivedStateOf {
        DayLayoutBuilder(ArrayList(), visibleAgenda).build().second
    }

    /** Whether the all-day row shows every lane and the week list every all-day item of a day. */
    var allDayExpanded by mutableStateOf(false)

    fun isExpanded(): Boolean = allDayExpanded

    fun toggleExpanded() {
        allDayExpanded = !allDayExpanded
    }

    // ui3 (calendar sheets, import, insights)
    /** False while a load or another guarded call runs, so sheets can wait for fresh calendars. */
    val dataReady = androidx.compose.runtime.derivedStateOf { !isLoading }

    /** Creates an owned calendar named [name] (the default name when empty) and loads it. */
    suspend fun addLocalCalendar(name: String, color: String) {
        val created = runGuarded {
            val keys = accountKeys ?: throw SignedOutException()
            sealAndRegisterAccount(this, name.ifEmpty { string(me.galvoza.calendar.R.string.default_new_calendar_name) }, color, keys)
        }
        if (created) launchSync().join()
    }

    /** Renames and recolours [calendar]; only what changed is sent. */
    suspend fun saveCalendar(calendar: OpenedCalendar, name: String, color: String) {
        if (runGuarded { syncCalendarSettings(this, calendar, name, color) }) launchSync().join()
    }

    /** Asks the server to fetch [calendar]'s feed again; the message of a failure, or null. */
    suspend fun refreshFromUrl(calendar: OpenedCalendar, link: me.galvoza.calendar.core.WireCalendar.FromUrl): String? {
        val message = runWithErrorMessage { refreshUrlCalendarStep(this, calendar); null }
        launchSync().join()
        // A feed that still fails after the fetch says why.
        val now = calendars.firstOrNull { it.id == calendar.id }?.link ?: link
        return message ?: now.reason?.takeIf { now.status == "failing" }?.let { string(errorMessageRes(it)) }
    }

    /** Syncs [calendar] with the desktop link: loads it again from the server. */
    fun refreshCalendarIcs(calendar: OpenedCalendar) {
        if (calendars.any { it.id == calendar.id }) launchSync()
    }

    /** Leaves a calendar someone else owns. */
    suspend fun removeCalendar(calendar: OpenedCalendar) {
        if (runGuarded { unshareCalendarStep(this, calendar) }) launchSync().join()
    }

    /** Deletes an owned calendar with its events. */
    suspend fun deleteCalendar(calendar: OpenedCalendar) {
        if (runGuarded { deleteCalendarStep(this, calendar) }) launchSync().join()
    }

    /** The id of the calendar whose members the editor sheet shows instead of its fields. */
    var sharing by mutableStateOf<String?>(null)

    /** The editor's share button: the sheet shows [calendar]'s members. */
    fun shareCalendar(context: Context, calendar: OpenedCalendar) {
        sharing = calendar.id
    }

    /** Back from the members to the editor's fields. */
    fun closeSharing(calendar: OpenedCalendar) {
        if (sharing == calendar.id) sharing = null
    }

    /** Shares [calendar] with [email] at [access]: its keys wrapped for the new member (user/keys, then share). */
    suspend fun addMember(calendar: OpenedCalendar, email: String, access: String) =
        memberChange { CalendarShareUploader(email, access, calendar, this)() }

    /** Sets [member]'s access on [calendar]. */
    suspend fun updateMember(calendar: OpenedCalendar, member: me.galvoza.calendar.core.WireCalendar.Member, access: String) =
        memberChange { CalendarAccessUpdater(this, calendar, member, access)() }

    /** Takes [member] off [calendar]; the calendar key is rotated for those who stay. */
    suspend fun removeMember(calendar: OpenedCalendar, member: me.galvoza.calendar.core.WireCalendar.Member) =
        memberChange { calendarKeyRotation(this, calendar, member) }

    /** Loads the calendars again (their member lists with them). */
    suspend fun reloadCalendars() {
        launchSync().join()
    }

    /**
     * Runs a member change; a failure is shown (errorMessage) and ends the caller's coroutine as
     * cancelled, so what follows a successful change (the reload, clearing the typed address) is
     * skipped without an uncaught error.
     */
    private suspend fun memberChange(block: suspend () -> Unit) {
        if (!runGuarded(block)) throw CancellationException(errorMessage)
    }

    /**
     * Turns work hours on for [days] with the default working span, keeping the other days; the
     * result names the outcome for the insights screen.
     */
    suspend fun applyWorkHours(insights: me.galvoza.calendar.core.WeekInsights, days: List<java.time.DayOfWeek>): app.calendar.ui2.WorkHoursResult {
        val base = agendaSettings.hours ?: me.galvoza.calendar.core.WorkHours.defaultHours()
        val standard = me.galvoza.calendar.core.Insights.WorkingHours()
        val span = me.galvoza.calendar.core.WorkHours.Span(standard.startHour * 60, standard.endHour * 60)
        val hours = base.copy(isOn = true, days = base.days + days.associateWith { span })
        val saved = commitUpdate(agendaSettings.copy(hours = hours)) { CalendarSettingsSync { add("workingHours", hours.toJson()) } }
        return app.calendar.ui2.WorkHoursResult(if (saved) string(me.galvoza.calendar.R.string.insights_work_hours_set) else errorMessage.orEmpty())
    }

    // ui3 (quick add, search, details)
    /** The hour the day views scroll to, set when a search result is picked; null for none. */
    var focusHour by mutableStateOf<Int?>(null)

    /** Answers the invitation of [item] with [answer] ("accepted", "tentative" or "declined"). */
    suspend fun sendRsvpForItem(item: AgendaItem, answer: String) {
        syncItem(this, item, answer)
    }

    /** Closes the details and opens the editor on [item] (one occurrence of a repeating event). */
    fun editItem(item: AgendaItem) {
        val (calendar, event) = getItemMeta(item, this) ?: return
        selectedItem = null
        editor = EventDraftHolder(EventWriter.draftFrom(event.data, calendar.id, item.takeIf { it.repeats }), item, false)
    }

    /** Opens the editor on a new event like [item], in its calendar when writable, else the first writable one. */
    fun copyItem(item: AgendaItem) {
        val event = getItemMeta(item, this)?.second ?: return
        val calendars = getCalendarList()
        val target = calendars.firstOrNull { it.id == item.calendarId } ?: calendars.firstOrNull() ?: return
        selectedItem = null
        openEventDraft(this, EventWriter.draftFrom(event.data, target.id))
    }

    /** Deletes [item] for [scope], telling its guests when [notify]; the details close once it is gone. */
    suspend fun deleteItem(item: AgendaItem, scope: EventScope, notify: Boolean) {
        if (saveAgendaItem(this, item, scope, notify)) selectedItem = null
    }

    fun closeDetails() {
        selectedItem = null
    }

    companion object {
        // Null for a null or unrecognised name, so a stored name that matches no view falls
        // through to the next choice.
        fun viewNamed(name: String?): DisplayMode? = DisplayMode.entries.firstOrNull { it.name == name }
    }

    private fun newFirstCalendar() = FirstCalendar(
        { api.calendars().calendars },
        { sealAndRegisterAccount(this, FirstCalendar.NAME, FirstCalendar.COLOR, accountKeys ?: throw SignedOutException()) },
        { api.deleteCalendar(it) },
    )

    /**
     * Runs [block], trying again up to twice after a network failure; null when it still fails
     * or fails otherwise. Cancellation and sign-out reach the caller.
     */
    private suspend fun <T> retrying(block: suspend () -> T): T? {
        repeat(2) {
            try {
                return block()
            } catch (e: IOException) {
                // Tried again below.
            }
        }
        return runSafely { block() }
    }

    /** Loads everything, or shows the cached calendars when the network fails. */
    suspend fun loadOrCached() {
        // Without unlocked keys there is nothing to decrypt, so nothing is loaded or shown.
        val keys = accountKeys ?: return
        try {
            load(keys)
        } catch (e: IOException) {
            // Only network failures fall back to the cache; with no cache the original error is
            // rethrown.
            val held = withContext(Dispatchers.IO) { calendarCache.load() } ?: throw e
            show(held, keys)
        }
    }

    /**
     * False when the server returns no session; load treats an explicit false as signed out.
     */
    suspend fun refreshSession(): Boolean {
        val session = api.session() ?: return false
        this.session = session
        applyRegion(session.zone, session.clock)
        if (session.email.isNotEmpty()) {
            address = session.email
            withContext(Dispatchers.IO) { secureStore.setPref("address", session.email) }
        }
        val manager = accountManager
        if (manager != null) {
            val row = manager.accounts.row(accountId)
            // Placeholder rows are left alone; markReady fills them in.
            if (row != null && row.name.isNotEmpty() &&
                (row.address != session.email || row.name != session.name)
            ) {
                manager.run { accounts.withDetails(accountId, session.email, session.name).save() }
            }
        }
        return true
    }

    fun tick() {
        now = LocalTime.now()
        val before = today
        today = LocalDate.now()
        // A new day moves items between days, so the agenda is rebuilt even if the selection
        // stays.
        if (today != before) {
            viewModelScope.launch { rebuildAgenda() }
        }
        // Follow the day change only if the user was looking at today.
        if (today != before && selectedDate == before && syncState !is Quick) {
            selectDay(today)
            todayRequests++
        }
    }

    suspend fun submitEmailCode(code: String): String? {
        // Returns null both when there is nothing pending and on success; otherwise the message to
        // show.
        val (address, password) = pendingCredentials ?: return null
        return try {
            val signIn = api.lostTwoStep(address, code)
            // A refusal is returned to the caller instead of going through handleSignIn, which
            // would put it in errorMessage.
            if (signIn is SignIn.Refused) {
                return translate(signIn.said)
            }
            runGuarded { handleSignIn(signIn, address, password) }
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            describe(e)
        }
    }

    suspend fun updateWidget() {
        // Null when the widget should not show events; items from every ready account are merged.
        val items = if (settings.isWidgets) {
            Merged.mergeAgendaItems(models().map { it.calendars to it.visibleItems() })
        } else {
            null
        }
        WidgetStore.saveWidgets(ap, widgetStore, items)
    }

    fun visibleItems(): List<AgendaItem> = agendaItems.filter { it.calendarId !in hiddenCalendars }

    fun goToToday() {
        tick()
        selectDay(today)
        datePickerOpen = false
        todayRequests++
    }

    suspend fun handleSignIn(signIn: SignIn, address: String, password: String) {
        val keys = when (signIn) {
            is SignIn.Refused -> {
                errorMessage = signIn.said
                return
            }
            is SignIn.NeedsCode -> {
                // Credentials are kept for the code step, then cleared once keys are unlocked.
                pendingCredentials = address to password
                // An empty method list falls back to "totp".
                codeMethods = signIn.methods.ifEmpty { listOf("totp") }
                authState = AccountState.NEEDS_CODE
                return
            }
            is SignIn.SignedIn -> withContext(Dispatchers.Default) {
                KeyUnlocker(signIn, address, password)
            }
        }
        pendingCredentials = null
        accountKeys = keys
        this.address = address
        // Keys are stored before markReady and launchSync, so the account is ready only once its
        // keys are saved.
        withContext(Dispatchers.IO) { secureStore.setPref("address", address); secureStore.setKeys(keys) }
        markReady()
        launchSync()
    }

    fun itemsOn(day: LocalDate): List<AgendaItem> = byDay[day] ?: emptyList()

    /** The calendars an event can be saved to. */
    fun getCalendarList(): ArrayList<OpenedCalendar> = calendars.filterTo(ArrayList()) { it.isWritable }

    /** Opens the details of [item]. */
    fun openItem(item: AgendaItem) {
        selectedItem = item
    }

    fun launchGuarded(block: suspend () -> Unit): Job = viewModelScope.launch { runGuarded(block) }

    /** Signs out from a click: [signingOut] is set while it runs. */
    fun signOut(signingOut: MutableState<Boolean>) {
        signingOut.value = true
        viewModelScope.launch {
            try {
                signOut()
            } finally {
                signingOut.value = false
            }
        }
    }

    suspend fun signOut() {
        // Each step is best-effort: a failure to send pending writes or to log out on the server
        // never stops the local sign-out.
        runCatching { waiting.send(api) }
        runCatching { logoutOnServer() }
        clearSession(false)
    }

    private suspend fun load(keys: AccountKeys) {
        // Pending writes go out first, so the list fetched below already includes them.
        val sent = waiting.pending().size.let { before -> waiting.send(api); before - waiting.pending().size }
        val current = session
        if (current == null || !current.hasCapability("calendar")) {
            // Only an explicit false signs out; any other result of retrying lets the load
            // continue.
            if (retrying { refreshSession() } == false) {
                throw SignedOutException()
            }
        }
        val refreshed = session
        // A session without calendar access loads nothing further and raises no error.
        if (refreshed != null && !refreshed.hasCapability("calendar")) return

        var list = api.calendars()
        // A newly created first calendar means the list must be fetched again to include it.
        if (retrying { firstCalendar.give(list.calendars) } == true) {
            list = api.calendars()
        }
        calendarLimit = list.maxCalendars
        updates = list.updates
        var opened = api.openCalendars(list)
        show(opened, keys)

        var feedsChanged = false
        for (calendar in calendars) {
            if (calendar.link?.pending == true) {
                if (syncCalendar(calendar, keys)) feedsChanged = true
            }
        }
        // Any auto-refreshed feed that changed makes the list stale, so it is fetched, opened and
        // shown again.
        if (feedsChanged) {
            list = api.calendars()
            opened = api.openCalendars(list)
            show(opened, keys)
        }

        lastRefresh = Instant.now()
        unlimitedCalendars = list.canShare
        withContext(Dispatchers.IO) { calendarCache.save(opened) }
        // Server-side settings are reloaded at most every twelve hours.
        if (reloadSettings || settingsLoadedAt.isBefore(lastRefresh.minusSeconds(43200L))) {
            retrying {
                loadAccountSettings(keys)
                reloadSettings = false
                settingsLoadedAt = Instant.now()
            }
        }
        syncReminders(this)
        val defaultName = string(2131821222)
        invitations = withContext(Dispatchers.Default) { CalendarLoader.open(list.invitations, keys, defaultName).first }
        if (sent > 0) {
            errorMessage = plural(2131689484, sent)
        }
    }

    fun findAnsweringApps() {
        if (Build.VERSION.SDK_INT >= 30 && authState == AccountState.SIGNED_OUT) {
            viewModelScope.launch { AccountsRefresher(this@CalendarViewModel)() }
        }
    }

    fun plural(id: Int, count: Int, vararg args: Any): String {
        val resources = ap.resources
        // With no extra arguments the count itself fills the format, e.g. plural(id, 3) formats
        // with 3.
        val values = if (args.isEmpty()) arrayOf<Any>(count) else args
        return resources.getQuantityString(id, count, *values)
    }

    private suspend fun publish() {
        val models = models()
        val open = Merged.mergeAgendaItems(models.map { model ->
            var items: List<AgendaItem> = model.agendaItems
            val updates = model.updates
            // With update notices on, owned calendars' items with no reminders get a single
            // reminder of 0; items that already have reminders are unchanged.
            if (updates != null && updates.notify) {
                val own = model.calendars.filter { it.isOwned }.map { it.id }.toSet()
                items = items.map { item ->
                    if (item.calendarId in own && item.alarms.isEmpty()) {
                        item.copy(alarms = listOf(0))
                    } else {
                        item
                    }
                }
            }
            model.calendars to items
        }).filter { it.todo?.completedAt == null }
        val all = Merged.mergeAgendaItems(models.map { it.calendars to it.agendaItems })
        withContext(Dispatchers.Default) {
            Reminders.schedule(ap, secureStore, open)
            // Invitations seen here are only recorded; the background refresh notifies.
            Reminders.notifyNewInvites(ap, secureStore, all, false)
        }
        updateWidget()
        scheduleBackgroundRefresh()
    }

    /** Keeps the two-hourly background refresh scheduled. */
    fun scheduleBackgroundRefresh() {
        val request = PeriodicWorkRequest.Builder(RefreshWorker::class.java, 2L, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP leaves an existing "refresh" schedule in place, so calling publish on every load
        // does not reset the two-hour period.
        WorkManager.getInstance(ap)
            .enqueueUniquePeriodicWork("refresh", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun markReady() {
        WidgetStore.setSignedOut(ap, false)
        authState = AccountState.READY
        val manager = accountManager ?: return
        val adding = this === manager.selectedModel
        // Added once only, since markReady runs on every sign-in.
        if (!manager.models.contains(this)) {
            manager.models = manager.models + this
        }
        val row = manager.accounts.row(accountId)
        // A new or placeholder row gets this account's address and name; existing real rows are
        // renamed by refreshSession instead.
        if (adding || row == null || row.name.isEmpty()) {
            manager.run { accounts.withAccount(accountId, address, session?.name ?: "").save() }
        }
        if (adding) {
            manager.selectedModel = null
            manager.settings.setAdding(null)
        }
        // The default account becomes active as soon as it is ready.
        if (this !== manager.activeModel && manager.accounts.front == accountId) {
            manager.switchModel(this, manager.activeModel)
        }
    }

    /** Starts loading, or keeps a running load that still has work pending. */
    fun launchSync(): Job {
        val running = openJob
        // Cancelling this load could drop writes or a first calendar still being created.
        if (running != null && running.isActive && (pendingWrites.isNotEmpty() || firstCalendar.isMaking)) {
            watchRestart = true
            return running
        }
        openJob?.cancel()
        return launchGuarded { loadOrCached() }.also { openJob = it }
    }

    suspend fun rebuildAgenda() {
        // Another active account's model builds the merged agenda for all accounts, so the call is
        // passed to it.
        val other = accountManager?.activeModel?.takeIf { it !== this }
        if (other != null) {
            other.rebuildAgenda()
            return
        }
        val models = models()
        val all = Merged.mergeAgendaItems(models.map { it.calendars to it.agendaItems })
        val visible = Merged.mergeAgendaItems(models.map { it.calendars to it.visibleItems() })
        val open = Todos.rollOverdue(visible, LocalDate.now(), ZoneId.systemDefault())
        val (days, rest) = withContext(Dispatchers.Default) { Merged.byDay(visible, open) }
        mergedAgenda = all
        visibleAgenda = visible
        byDay = days
        unscheduled = rest
        todos = open.filter { it.todo != null }
    }

    fun describe(e: Exception): String = when (e) {
        is ApiException -> translate(e.message ?: "")
        is IOException -> string(2131820782)
        else -> string(2131820779)
    }

    suspend fun requestEmailCode(): String? {
        val address = pendingCredentials?.first ?: return null
        return try {
            api.requestLostCode(address)
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            describe(e)
        }
    }

    /** Server messages shown in the app's language; unknown ones stay as sent. */
    fun translate(said: String): String = when (said.trim()) {
        "These words aren't a recovery phrase. Check each word and their order." -> string(2131820773)
        "Invalid mfa code" -> string(2131821177)
        "Your password was not changed. This recovery phrase does not open this account's signing key, so the account cannot be recovered with it." -> string(2131820776)
        "Old password is not correct" -> string(2131821181)
        "Too many requests. Please try again later." -> string(2131821186)
        "Nothing was changed. An account at a firm is not deleted: an owner removes it in People, and its address stays the firm's. Ask an owner of your firm." -> string(2131821183)
        "" -> string(2131820779)
        "Invalid or expired recovery token" -> string(2131821185)
        "Galvoza couldn't start the recovery. Please try again." -> string(2131820775)
        "This account has no recovery email. Contact hq@galvoza.me." -> string(2131821179)
        "The code is wrong or has expired. Request a new one." -> string(2131821178)
        "Too many codes requested. Try again later." -> string(2131821180)
        "Too many requests for this email. Please try again later." -> string(2131821187)
        "This phrase isn't registered to this address." -> string(2131820774)
        "That recovery phrase does not match this address." -> string(2131821182)
        "Sign in again" -> string(2131821184)
        else -> said
    }

    fun appSignInFlow() = AppSignInFlow(api::redeemAppSignIn, { refreshSession() }, secureStore)

    /**
     * Runs [block] with the busy indicator on and turns its failures into
     * [errorMessage]; true when it finished.
     */
    suspend fun runGuarded(block: suspend () -> Unit): Boolean {
        busy++
        isLoading = true
        // Cleared at the start, so a message shown after the call belongs to this block.
        errorMessage = null
        try {
            block()
            return true
        } catch (e: CancellationException) {
            // Rethrown so cancellation still ends the coroutine instead of showing an error.
            throw e
        } catch (e: SignedOutException) {
            // The session is cleared before the message is set, because clearSession itself leaves
            // errorMessage alone.
            clearSession(true)
            errorMessage = string(2131820791)
        } catch (e: AccountKeyException) {
            errorMessage = string(2131820780)
        } catch (e: ApiException) {
            errorMessage = translate(e.message ?: "")
        } catch (e: Ics.Unsupported) {
            errorMessage = string(2131820794)
        } catch (e: IOException) {
            errorMessage = string(2131820782)
        } catch (e: Exception) {
            errorMessage = string(2131820779)
        } finally {
            busy--
            isLoading = busy > 0
        }
        return false
    }

    fun editSettings(draft: SettingsDraft) {
        settingsDraft = draft
        theme = draft.values.appearance
    }

    /** The name the settings pages' edit callbacks (SettingsUpdater and others) use for [editSettings]. */
    fun applySettingsDraft(draft: SettingsDraft) = editSettings(draft)

    fun selectDay(day: LocalDate) {
        selectedDate = day
        pickerMonth = null
    }

    suspend fun changePassword(current: String, newPassword: String, code: String? = null): Pair<PasswordField, String>? {
        val keys = accountKeys ?: return PasswordField.OTHER to string(2131820791)
        try {
            // Falls back to the stored address, then to an empty one.
            val address = session?.email?.takeIf { it.isNotEmpty() }
                ?: withContext(Dispatchers.IO) { secureStore.address }
                ?: ""
            val body = withContext(Dispatchers.Default) { keys.rewrap(address, current, newPassword) }
            // The two-step code, when the form has one, goes with the body.
            if (code != null) (body as MutableMap<String, Any?>)["totp_code"] = code
            try {
                api.checkPassword(body)
            } catch (e: ApiException) {
                // Rethrown so the outer handler clears the session.
                if (e is SignedOutException) throw e
                val message = e.message ?: ""
                // The server's message tells whether the code or the password was wrong.
                val field = if (Regex("mfa|code", RegexOption.IGNORE_CASE).containsMatchIn(message)) {
                    PasswordField.CODE
                } else {
                    PasswordField.PASSWORD
                }
                return field to translate(message)
            }
            api.signOutOthers()
        } catch (e: CancellationException) {
            throw e
        } catch (e: SignedOutException) {
            clearSession(true)
            errorMessage = string(2131820791)
            return null
        } catch (e: Exception) {
            return PasswordField.OTHER to describe(e)
        }
        reloadSession()
        return null
    }

    /**
     * Unlike runGuarded, errorMessage is not cleared and failures reach the caller.
     */
    suspend fun <T> withBusy(block: suspend () -> T): T {
        busy++
        isLoading = true
        try {
            return block()
        } finally {
            busy--
            isLoading = busy > 0
        }
    }

    fun updateSyncState(sheet: Destination?) {
        var target = sheet
        if (sheet == NewCalendar.INSTANCE || sheet == Link.INSTANCE) {
            // Feeds and imported calendars don't count against the limit.
            val atLimit = if (!unlimitedCalendars) {
                // Example: with a limit of 25, 25 owned calendars block a new one, while any
                // number of feeds or imported calendars do not.
                calendars.count { calendar ->
                    calendar.isOwned &&
                        calendar.link == null
                } >= calendarLimit
            } else {
                false
            }
            if (atLimit) {
                limitPrompt = LimitPrompt.CALENDARS
                return
            }
        }
        // Closing a sheet opened from settings goes back to the settings sheet.
        if (sheet == null && reopenSettings) {
            target = Settings.INSTANCE
        }
        // Stays set only while moving between sheets inside settings that were entered from the
        // settings sheet.
        reopenSettings = target?.isVisible() == true && (reopenSettings || this.syncState is Settings)
        val editing = reopenSettings || target?.isSelectable() == true
        // A draft is made once on entering settings, so moving between settings sheets keeps
        // unsaved changes.
        if (editing && settingsDraft == null) {
            val values = SettingsValues(
                settings.appearance,
                settings.opensIn,
                settings.storedWeekStart,
                settings.findDefaultCalendar(ArrayList(calendars)).id,
                settings.duration,
                settings.getAlerts(false),
                settings.getAlerts(true),
                settings.isLock,
                widgetShowsEvents,
                agendaSettings.hours,
                agendaSettings.zones,
                agendaSettings.order,
                settings.homeClock,
                settings.homeZone,
            )
            settingsDraft = SettingsDraft(values)
        }
        this.syncState = target
        // Leaving settings discards the draft and restores the saved theme that editSettings may
        // have previewed.
        if (!editing && settingsDraft != null) {
            settingsDraft = null
            theme = settings.appearance
        }
    }

    private suspend fun logoutOnServer() {
        val id = session?.id ?: ""
        val token = api.signOut() ?: return
        // The session the server did not confirm as ended is kept, with the session id read
        // before logout, for SignOutWorker to end.
        withContext(Dispatchers.IO) { PendingSignOuts(ap).add(accountId, id, token) }
        SignOutWorker.enqueue(ap)
    }

    suspend fun clearSession(expired: Boolean) {
        // Runs to its end even when the caller's scope ends on the way (the sheet whose save met the 401 closes here).
        withContext(NonCancellable) { clearAccount(expired) }
    }

    private suspend fun clearAccount(expired: Boolean) {
        val manager = accountManager
        // Device-wide data is only wiped with the last account.
        val wipe = manager?.isOnlyModel(this) ?: true
        if (wipe) {
            withContext(Dispatchers.IO) { calendarCache.deleteFile() }
        }
        accountKeys = null
        firstCalendar = newFirstCalendar()
        calendarsById = emptyMap()
        calendars = emptyList()
        invitations = emptyList()
        hasRequests = false
        session = null
        agendaSettings = AccountSettings()
        unlimitedCalendars = false
        calendarLimit = 25
        updates = null
        reloadSettings = true
        settingsLoadedAt = Instant.EPOCH
        agendaItems = emptyList()
        byDay = emptyMap()
        unscheduled = emptyList()
        todos = emptyList()
        hiddenCalendars = emptySet()
        selectedItem = null
        editor = null
        dialog = null
        // Reset before updateSyncState(null) so closing does not reopen the settings sheet; updateSyncState
        // also drops the settings draft.
        reopenSettings = false
        updateSyncState(null)
        drawerOpen = false
        settings.clearSettings(wipe)
        widgetShowsEvents = settings.isWidgets
        if (wipe) {
            applyStoredTimeZone()
            timeZoneChanges++
        }
        withContext(Dispatchers.IO) { secureStore.clearAccountData(); if (wipe) secureStore.clearDeviceData() }
        mergedAgenda = emptyList()
        visibleAgenda = emptyList()
        if (wipe) {
            // The widgets show their locked state until an account is ready again (markReady).
            withContext(Dispatchers.IO) { WidgetStore.setSignedOut(ap, true) }
            updateWidget()
        }
        authState = AccountState.SIGNED_OUT
        // The model being added is not removed here, so its add flow is not disturbed.
        if (manager != null && this !== manager.selectedModel && manager.models.contains(this)) {
            manager.removeModel(this, expired)
        }
        findAnsweringApps()
    }

    /** Makes the stored time zone the process default, or clears it when unknown. */
    private fun applyStoredTimeZone() {
        // Built without an account id, so it reads the device-wide time zone.
        val zone = AppSettings(ap).homeZone
        // Checked with ZoneId first, since TimeZone.getTimeZone returns GMT for an unknown id
        // instead of failing.
        val timeZone = if (zone != null && runCatching { ZoneId.of(zone) }.isSuccess) {
            TimeZone.getTimeZone(zone)
        } else {
            null
        }
        // Passing null restores the system's own default zone.
        TimeZone.setDefault(timeZone)
    }

    suspend fun applyRegion(timeZone: String?, locale: String?) {
        val manager = accountManager
        // Only the active account's region changes the device-wide zone and locale.
        if (manager != null && manager.activeModel !== this) return
        if (timeZone == settings.homeZone && locale == settings.homeClock) return
        val sameZone = timeZone == settings.homeZone
        // Read before the zone changes, since tick recomputes today in the new zone.
        val onToday = selectedDate == today
        settings.setHomeZone(timeZone)
        settings.setHomeClock(locale)
        applyStoredTimeZone()
        if (!sameZone) {
            tick()
            if (onToday) {
                selectDay(today)
            }
            val keys = accountKeys
            if (keys != null) {
                // Cached calendars are shown again so times are laid out in the new zone without
                // waiting for the network.
                val held = withContext(Dispatchers.IO) { calendarCache.load() }
                if (held != null) {
                    show(held, keys)
                }
            }
        }
        timeZoneChanges++
        WidgetStore.refreshWidgets(ap)
    }

    suspend fun show(held: CalendarCache.Held, keys: AccountKeys) {
        val owner = address
        val pending = withContext(Dispatchers.IO) { waiting.pending() }
        pendingCount = pending.size
        val defaultName = string(2131821222)
        val opened = withContext(Dispatchers.Default) {
            Opened.open(held, keys, owner, defaultName)
        }
        calendarsById = opened.stored
        calendars = opened.calendars
        unreadableCount = opened.closed
        agendaItems = opened.items
        // The agenda is rebuilt before publish, which schedules reminders and updates the widget
        // from it.
        rebuildAgenda()
        publish()
    }

    fun setViewMode(to: DisplayMode, from: List<DisplayMode>) {
        viewMode = to
        if (to == DisplayMode.DAY || to == DisplayMode.TWO || to == DisplayMode.THREE || to == DisplayMode.WEEK) {
            dayCount = when (to) {
                DisplayMode.TWO -> 2
                DisplayMode.THREE -> 3
                DisplayMode.WEEK -> 7
                else -> 1
            }
        }
        viewStack = from
        pickerMonth = null
        datePickerOpen = false
        // Only a top-level switch is remembered as the last view.
        if (from.isEmpty()) {
            settings.setView(viewMode.name)
        }
    }

    // Java calls it by this name; the property's own setter has the other.
    @JvmName("setDaysInView")
    fun setDayCount(days: Int) {
        dayCount = days
        viewMode = when {
            // Counts of 4 to 6 keep dayCount but show as the day view; 7 or more is a week.
            days >= 7 -> DisplayMode.WEEK
            days == 3 -> DisplayMode.THREE
            days == 2 -> DisplayMode.TWO
            else -> DisplayMode.DAY
        }
        settings.setView(viewMode.name)
    }

    suspend fun signIn(address: String, password: String) {
        val signIn = api.signIn(address, password)
        handleSignIn(signIn, address, password)
    }

    fun reloadSession() {
        viewModelScope.launch { refreshSession() }
    }

    /** The signed-in accounts whose agendas are shown together. */
    fun models(): List<CalendarViewModel> =
        accountManager?.readyModels?.takeIf { it.isNotEmpty() } ?: listOf(this)

    fun submitCode(code: String) {
        val credentials = pendingCredentials
        if (credentials == null) {
            // With no pending credentials there is nothing to complete, so the user is sent back
            // to sign in.
            authState = AccountState.SIGNED_OUT
            return
        }
        val (address, password) = credentials
        launchGuarded { handleSignIn(api.submitCode(address, code), address, password) }
    }

    fun string(id: Int, vararg args: Any): String {
        val context = ap
        return if (args.isEmpty()) context.getString(id) else context.getString(id, *args)
    }
}
