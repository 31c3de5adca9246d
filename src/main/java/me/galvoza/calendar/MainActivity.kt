/*
 * Hosts the calendar's Compose screen and routes everything that arrives from outside
 * (event-insert requests, shared or selected text, custom links, documents to import, picker and
 * sign-in results) to the active CalendarViewModel. The AccountsViewModel from getModel is shared
 * state: it holds the account models and pendingId, a stop timestamp that onStop sets, onNewIntent
 * clears, and onStart reads. On start, the app's home zone becomes the JVM default time zone, and
 * stale accounts are synced. The secure-window flag follows the lock setting on every pause and
 * resume.
 */
package me.galvoza.calendar

import androidx.activity.result.contract.ActivityResultContracts
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.lifecycle.viewModelScope
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.Recurrence
import me.galvoza.calendar.data.AppSettings
import screen.MainScreen
import app.calendar.sync.AccountState
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.beginQuickEntry
import app.calendar.sync.readIntentText
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.EventDraftCoroutine
import app.calendar.sync.ImportSource
import app.calendar.sync.InitChannelsJob
import app.calendar.sync.Quick
import app.calendar.sync.Search2
import app.calendar.sync.signOutCoroutine
import app.calendar.sync.SignInHandler
import app.calendar.sync.SignOutJob

class MainActivity : FragmentActivity() {

    /**
     * Activity-scoped holder for the accounts model, read only through getModel.
     */
    private val modelDelegate: Lazy<AccountsViewModel> = viewModels()

    private val launcher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            val viewModel = getViewModel()
            // A null uri means the picker was cancelled, so the pending import state is cleared
            // instead of enabled.
            if (uri != null) {
                viewModel.enableSAF(uri)
            } else {
                viewModel.importLauncher = null
                viewModel.pendingImportSource = null
            }
        }

    /**
     * The companion mail app's sign-in (AppSignInHelper.openAnsweringApp launches it): its answer,
     * the "reply" extra (none when it was cancelled), goes to the account that asked.
     */
    val appSignIn =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val viewModel = getViewModel()
            // When the sign-in app is cancelled there is no result intent or no "reply" extra, so
            // SignInHandler receives null.
            viewModel.launchGuarded { SignInHandler(viewModel, result.data?.getStringExtra("reply"))() }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeMode(getViewModel().theme)
        // While the active account is still STARTING, each distinct model in that state gets a
        // SignOutJob as its refreshJob, and the accounts model runs signOutCoroutine on the IO
        // dispatcher.
        if (getViewModel().authState == AccountState.STARTING) {
            val model = getModel()
            // The active and selected models may also be in models, so distinct() keeps any of
            // them from getting two jobs.
            val models = (model.models + model.activeModel + listOfNotNull(model.selectedModel)).distinct()
            for (viewModel in models) {
                if (viewModel.authState != AccountState.STARTING) {
                    continue
                }
                viewModel.refreshJob = viewModel.viewModelScope.launch(block = SignOutJob(viewModel))
            }
            model.viewModelScope.launch(Dispatchers.IO) { model.signOutCoroutine() }
        }
        // A restored activity has already handled its launch intent, so it is handled only on
        // first creation.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        val viewModel = getViewModel()
        // The first configured locale is compared with the stored language, and InitChannelsJob
        // runs again only when they differ.
        val languageTag = resources.configuration.locales.get(0).toLanguageTag()
        val settings = viewModel.settings
        if (settings.language != languageTag) {
            settings.setLanguage(languageTag)
            viewModel.viewModelScope.launch(block = InitChannelsJob(viewModel))
        }
        setContent {
            MainScreen(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Clearing the stop marker means a later onStart skips its return-to-today reset for this
        // arrival.
        getModel().pendingId = null
        if (intent.data != null) {
            getViewModel()
            val localDate = LocalDate.now()
        }
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // 8192 is FLAG_SECURE: hides the window from screenshots and the recents preview
        if (getViewModel().settings.isLock) {
            window.addFlags(8192)
        } else {
            window.clearFlags(8192)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied again on resume so a lock setting changed while paused takes effect before the
        // window is shown.
        if (getViewModel().settings.isLock) {
            window.addFlags(8192)
        } else {
            window.clearFlags(8192)
        }
    }

    override fun onStart() {
        super.onStart()
        // A null home zone, or one ZoneId rejects, gives null, and TimeZone.setDefault(null)
        // restores the JVM's original default zone.
        val settings = AppSettings(this)
        val homeZone = settings.homeZone
        // A zone id that ZoneId rejects falls back to the system default zone
        val timeZone: TimeZone? = homeZone?.let {
            if (runCatching { ZoneId.of(it) }.isSuccess) {
                TimeZone.getTimeZone(it)
            } else {
                null
            }
        }
        TimeZone.setDefault(timeZone)
        // A non-null marker means the activity really left the screen, not a configuration change.
        // Unless a notice or sync state is showing, the view goes back to the saved default mode
        // and today.
        if (getModel().pendingId != null) {
            val viewModel = getViewModel()
            if (viewModel.notice == null && viewModel.syncState == null) {
                val savedViewMode = viewModel.defaultView
                if (savedViewMode != null) {
                    viewModel.setViewMode(savedViewMode, emptyList())
                }
                viewModel.goToToday()
                viewModel.today
            }
        }
        getModel().pendingId = null
        // Only READY, idle accounts refreshed more than 300 seconds ago are synced: one last
        // refreshed six minutes ago syncs, one refreshed four minutes ago does not.
        if (getViewModel().authState == AccountState.READY) {
            for (viewModel in getModel().models) {
                if (viewModel.authState == AccountState.READY && !viewModel.isLoading
                    && viewModel.lastRefresh.isBefore(Instant.now().minusSeconds(300L))) {
                    viewModel.launchSync()
                }
            }
        }
        // Ticks the selected account's model when there is one, otherwise the active one.
        getCurrentViewModel().tick()
    }

    override fun onStop() {
        super.onStop()
        // Rotation and other configuration changes are not counted as leaving, so they set no
        // marker.
        if (!isChangingConfigurations) {
            getModel().pendingId = SystemClock.elapsedRealtime()
        }
        if (getViewModel().settings.isLock && !isChangingConfigurations) {
            getViewModel().showWeekNumbers = true
        }
    }

    /**
     * "dark" and "light" force the bar icon style, and any other value, null included, follows the
     * system night flag in the current uiMode. On API 31 and above, the same choice goes to
     * UiModeManager, where 1, 2 and 0 are MODE_NIGHT_NO, MODE_NIGHT_YES and MODE_NIGHT_AUTO.
     */
    fun applyThemeMode(themeMode: String?) {
        fun barStyle() = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { resources ->
            when (themeMode) {
                "dark" -> true
                "light" -> false
                else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            }
        }
        enableEdgeToEdge(barStyle(), barStyle())
        if (Build.VERSION.SDK_INT >= 31) {
            val nightMode = when (themeMode) {
                "light" -> 1
                "dark" -> 2
                else -> 0
            }
            getSystemService(UiModeManager::class.java)?.setApplicationNightMode(nightMode)
        }
    }

    /**
     * Checks are made in order: event insert, then plain text from SEND or PROCESS_TEXT, then a
     * URI handled as a custom link or content import. The first matching kind returns.
     */
    fun handleIntent(intent: Intent) {
        if (intent.action == "android.intent.action.INSERT") {
            val viewModel = getViewModel()
            // An insert request while a notice or Quick state is showing is dropped, but it still
            // returns and is not read as a link.
            if (viewModel.notice == null && viewModel.syncState !is Quick) {
                // Missing or non-positive epoch-millisecond extras become null times, leaving the
                // draft to choose them.
                val beginTime = intent.getLongExtra("beginTime", 0L)
                val begin: Instant? = if (beginTime > 0L) Instant.ofEpochMilli(beginTime) else null
                val endTime = intent.getLongExtra("endTime", 0L)
                val end: Instant? = if (endTime > 0L) Instant.ofEpochMilli(endTime) else null
                val title = readIntentText(intent, "title", 500)
                val location = readIntentText(intent, "eventLocation", 500)
                val description = readIntentText(intent, "description", 8000)
                val allDay = intent.getBooleanExtra("allDay", false)
                // Sync state, selection and details are cleared before the draft coroutine starts.
                viewModel.updateSyncState(null)
                viewModel.selectedItem = null
                viewModel.detailsOpen = false
                viewModel.viewModelScope.launch(
                    block = EventDraftCoroutine(viewModel, begin, end, allDay, title, location, description)
                )
            }
            return
        }
        if (intent.type == "text/plain" && (intent.action == "android.intent.action.SEND"
                || intent.action == "android.intent.action.PROCESS_TEXT")) {
            val extraKey = if (intent.action == "android.intent.action.SEND") {
                "android.intent.extra.TEXT"
            } else {
                "android.intent.extra.PROCESS_TEXT"
            }
            val text = intent.getCharSequenceExtra(extraKey)?.toString() ?: ""
            // Lines are joined with spaces, trimmed and cut to 300 characters, so "Lunch\nFriday "
            // becomes "Lunch Friday".
            getViewModel().beginQuickEntry(text.lineSequence().joinToString(" ").trim().take(300))
            return
        }
        val stream = IntentCompat.getParcelableExtra(intent, "android.intent.extra.STREAM", Uri::class.java)
        // The STREAM extra is used only for SEND; other actions use intent.data, and no URI at all
        // ends handling.
        val uri = (if (intent.action == "android.intent.action.SEND") stream else null)
            ?: intent.data
            ?: return
        val link = uri.toString()
        val localDate: LocalDate? = if (link.startsWith("eventapp://day/")) {
            val substringAfterLast = link.substringAfterLast('/', link)
            Recurrence.parseWall(substringAfterLast)?.toLocalDate()
        } else {
            null
        }
        // Links are matched as whole strings, so query parameters or a trailing slash match none
        // of them.
        if (uri.toString() == "eventapp://new") {
            getViewModel().beginQuickEntry("")
        } else if (uri.toString() == "eventapp://today") {
            val viewModel = getViewModel()
            viewModel.updateSyncState(null)
            viewModel.selectedItem = null
            viewModel.detailsOpen = false
            viewModel.goToToday()
        } else if (uri.toString() == "eventapp://search") {
            val viewModel = getViewModel()
            // Search opens only for a READY account with no notice showing.
            if (viewModel.authState == AccountState.READY && viewModel.notice == null) {
                viewModel.selectedItem = null
                viewModel.detailsOpen = false
                viewModel.updateSyncState(Search2.INSTANCE)
            }
        } else if (localDate != null || uri.scheme == "content") {
            getViewModel().selectedItem = null
            getViewModel().detailsOpen = false
            if (localDate != null) {
                val viewModel = getViewModel()
                viewModel.datePickerOpen = false
                viewModel.updateSyncState(null)
                getViewModel().setViewMode(DisplayMode.DAY, emptyList())
                getViewModel().selectDay(localDate)
            } else if (getViewModel().notice == null) {
                getViewModel().updateSyncState(ImportSource(uri))
            }
        }
    }

    fun getModel(): AccountsViewModel {
        return modelDelegate.value
    }

    /**
     * Always the active account's model, even when another account is selected.
     */
    fun getViewModel(): CalendarViewModel {
        return getModel().activeModel
    }

    fun getCurrentViewModel(): CalendarViewModel {
        val selected = getModel().selectedModel
        return if (selected != null) selected else getModel().activeModel
    }
}
