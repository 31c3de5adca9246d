package me.galvoza.calendar

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetHostView
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationCompat
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.compose
import androidx.lifecycle.viewModelScope
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.calendar.sync.AccountState
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.Quick
import app.calendar.sync.commitEvent
import app.calendar.sync.saveEventDraft
import app.calendar.ui.GridWidgetReceiver
import app.calendar.ui.ListWidgetReceiver
import app.calendar.ui.WidgetStore
import app.network.NetworkCallbackListener
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.data.BootReceiver
import me.galvoza.calendar.data.PendingSignOuts
import me.galvoza.calendar.data.RefreshWorker
import me.galvoza.calendar.data.ReminderReceiver
import me.galvoza.calendar.data.Reminders
import me.galvoza.calendar.data.SignOutWorker
import me.galvoza.calendar.widgets.WidgetTick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer
import testing.AppScreen
import testing.startModel

/** The jobs the Android hosts start: widgets, reminder alarms, boot, workers, network return, the tile. */
@RunWith(RobolectricTestRunner::class)
class HostsTest : AppScreen() {
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        // WorkManager keeps one instance per process, bound to the first test's application; each
        // test gets one of its own, so the work it enqueues is this test's.
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** An account registered on the server and signed in: in [started], or in a model started as MainActivity starts it. */
    private fun signIn(username: String, started: CalendarViewModel? = null, register: Boolean = true): CalendarViewModel {
        val email = if (register) this.register(username) else "$username@${Signup.DOMAIN}"
        return (started ?: startModel(AccountsViewModel(app).activeModel)).also { signIn(it, email) }
    }

    /** Saves "Dentist" in an hour (with [guests]), with a reminder ten minutes before; returns its start. */
    private fun saveEvent(model: CalendarViewModel, guests: List<EventData.Attendee> = emptyList()): Instant {
        val start = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS)
        val draft = EventDraft(start, start.plusSeconds(3600), model.calendars.single().id, title = "Dentist", alarms = listOf(10), guests = guests)
        var saved: Boolean? = null
        model.viewModelScope.launch { saved = commitEvent(model, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the save") { saved != null }
        assertEquals(true, saved)
        return start
    }

    private fun reminderAlarms() = alarms.scheduledAlarms.filter { it.operation?.let { pi -> shadowOf(pi).savedIntent.component?.className } == ReminderReceiver::class.java.name }

    private fun worker(kind: Class<out ListenableWorker>): ListenableWorker {
        val executor = SynchronousExecutor()
        val parameters = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), Configuration.Builder().build().workerFactory,
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        return kind.getConstructor(Context::class.java, WorkerParameters::class.java).newInstance(app, parameters)
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * What [widget] shows at 340 x 300 dp, as its host draws it. One thread runs Glance's session, so
     * its recomposition and its copy of the views do not race.
     */
    @OptIn(ExperimentalGlanceApi::class)
    private fun render(widget: GlanceAppWidget): List<String> {
        var views: RemoteViews? = null
        Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { thread ->
            CoroutineScope(thread).launch { views = widget.compose(app, size = DpSize(340.dp, 300.dp)) }
            waitFor("the widget's views") { views != null }
        }
        return texts(views!!.apply(app, AppWidgetHostView(app)))
    }

    @Test
    fun bothWidgetsShowTheSavedEventsAndLockWhenSignedOut() {
        val grid = GridWidgetReceiver().glanceAppWidget
        val list = ListWidgetReceiver().glanceAppWidget
        val model = signIn("wendy")
        saveEvent(model)
        waitFor("the widgets' events") { WidgetStore.loadWidgets(app).orEmpty().isNotEmpty() }
        val month = YearMonth.now().month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        assertEquals(listOf(true, true, false), render(grid).let { listOf(month in it, "Dentist" in it, "Upcoming" in it) })
        assertEquals(listOf(false, true, true), render(list).let { listOf(month in it, "Dentist" in it, "Upcoming" in it) })

        var done = false
        model.viewModelScope.launch { model.signOut(); done = true }
        waitFor("the sign-out") { done }
        for (widget in listOf(grid, list)) assertEquals(listOf(true, false), render(widget).let { listOf("Sign in" in it, "Dentist" in it) })
    }

    @Test
    fun aSavedReminderIsArmedShownSnoozedAndReArmedAfterBoot() {
        val start = saveEvent(signIn("rita"))
        waitFor("the reminder's alarm") { reminderAlarms().isNotEmpty() }
        val alarm = reminderAlarms().single()
        assertEquals(start.minusSeconds(600).toEpochMilli(), alarm.triggerAtMs)

        alarms.fireAlarm(alarm)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Dentist", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        val snooze = shown.actions.single { it.title == "Snooze" }

        val before = System.currentTimeMillis()
        snooze.actionIntent.send()
        fun again() = reminderAlarms().singleOrNull { shadowOf(it.operation).savedIntent.action == Reminders.AGAIN }
        waitFor("the snooze", { "${notifications.allNotifications} ${reminderAlarms()}" }) { notifications.allNotifications.isEmpty() && again() != null }
        val again = again()!!
        assertTrue(again.triggerAtMs - before in 300_000L..310_000L)
        alarms.fireAlarm(again)
        waitFor("the reminder again") { notifications.allNotifications.isNotEmpty() }

        // A reboot drops every alarm; BOOT_COMPLETED arms the stored reminders again.
        ShadowAlarmManager.reset()
        assertTrue(reminderAlarms().isEmpty())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(ComponentName(app, BootReceiver::class.java)))
        waitFor("the re-armed reminder") { reminderAlarms().isNotEmpty() }
        assertEquals(start.minusSeconds(600).toEpochMilli(), reminderAlarms().single().triggerAtMs)
    }

    @Test
    fun theRefreshWorkerSyncsAndRetriesWhenTheServerIsUnreachable() {
        val model = signIn("remy")
        val start = saveEvent(model)
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("refresh").get()
        assertEquals(1, periodic.size)
        ShadowAlarmManager.reset()
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker(RefreshWorker::class.java) as RefreshWorker).doWork() })
        assertEquals(start.minusSeconds(600).toEpochMilli(), reminderAlarms().single().triggerAtMs)

        System.setProperty("galvoza.api", "http://127.0.0.1:9/api/")
        try {
            assertEquals(ListenableWorker.Result.retry(), runBlocking { (worker(RefreshWorker::class.java) as RefreshWorker).doWork() })
        } finally {
            System.setProperty("galvoza.api", server.baseUrl())
        }
    }

    @Test
    fun aSignOutTheServerMissedIsEndedLaterBySignOutWorker() {
        val model = signIn("sam")
        val port = server.port()
        server.stop()
        var done = false
        model.viewModelScope.launch { model.signOut(); done = true }
        waitFor("the sign-out") { done }
        assertEquals(AccountState.SIGNED_OUT, model.authState)
        assertFalse(PendingSignOuts(app).isEmpty())
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("signouts").get().size)
        assertEquals(ListenableWorker.Result.retry(), runBlocking { (worker(SignOutWorker::class.java) as SignOutWorker).doWork() })

        server = StubServer.start(port)
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker(SignOutWorker::class.java) as SignOutWorker).doWork() })
        assertTrue(PendingSignOuts(app).isEmpty())
    }

    @Test
    fun theNetworkComingBackSyncsTheAccount() {
        val model = signIn("nina", startMain().get().getViewModel())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        waitFor("the network callback") { shadowOf(connectivity).networkCallbacks.any { it is NetworkCallbackListener } }
        val callback = shadowOf(connectivity).networkCallbacks.filterIsInstance<NetworkCallbackListener>().single()
        val network = connectivity.activeNetwork!!
        val before = model.openJob
        callback.onLost(network)
        callback.onAvailable(network)
        assertNotSame(before, model.openJob)
    }

    @Test
    fun theTileOpensANewEventDraft() {
        val controller = startMain()
        val model = signIn("tina", controller.get().getViewModel())
        val tile = Robolectric.setupService(NewEventTile::class.java)
        // The system's tile service, which starts what the tile hands it.
        var opened: PendingIntent? = null
        val system = Class.forName("android.service.quicksettings.IQSService", false, tile.javaClass.classLoader)
        ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(system.classLoader, arrayOf(system)) { _, method, args ->
            if (method.name == "startActivity") opened = args[1] as PendingIntent
            null
        })
        tile.onClick()
        controller.newIntent(shadowOf(opened!!).savedIntent)
        waitFor("quick add") { model.syncState is Quick }
        assertEquals("", model.quickAddText)
    }

    @Test
    fun aNewInvitationFoundByTheRefreshWorkerIsNotified() {
        fun model(slot: Int) = startModel(CalendarViewModel(app, slot, null))
        val guest = signIn("gina")
        val host = signIn("hugo", model(1))
        saveEvent(host, listOf(EventData.Attendee(guest.address)))
        waitFor("the host's sync") { host.openJob?.isActive == false && host.calendarsById.isNotEmpty() }
        // The guest's copy (as the mail app hands it over), saved by the guest on another device.
        val elsewhere = signIn("gina", model(2), register = false)
        var done = false
        elsewhere.viewModelScope.launch { saveEventDraft(elsewhere, host.calendarsById.values.single().second.json, elsewhere.calendars.single().id); done = true }
        waitFor("the guest's copy") { done && elsewhere.openJob?.isActive == false }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker(RefreshWorker::class.java) as RefreshWorker).doWork() })
        assertEquals("Dentist", notifications.allNotifications.single().extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun comingBackToTheForegroundSyncsAnAccountLastSyncedOverFiveMinutesAgo() {
        val controller = startMain()
        val model = signIn("fred", controller.get().getViewModel())
        val before = model.openJob
        controller.pause().stop().start()
        assertSame(before, model.openJob)
        controller.stop()
        model.lastRefresh = Instant.now().minusSeconds(301)
        controller.start()
        assertNotSame(before, model.openJob)
    }

    @Test
    fun theWidgetTickIsArmedAndItsBroadcastRedrawsTheWidgets() {
        val model = signIn("theo")
        val start = saveEvent(model)
        fun ticks() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className == WidgetTick::class.java.name }
        waitFor("the tick") { ticks().isNotEmpty() && model.openJob?.isActive == false }
        val midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(minOf(start.toEpochMilli(), midnight) + 500, ticks().single().triggerAtMs)
        val before = WidgetStore.refreshCounter.value
        alarms.fireAlarm(ticks().single())
        waitFor("the redraw") { WidgetStore.refreshCounter.value > before && ticks().isNotEmpty() }
    }

    @Test
    fun savingAReminderWithNotificationsOffAsksForThePermission() {
        val controller = startMain()
        val model = signIn("pia", controller.get().getViewModel())
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        saveEvent(model)
        // Compose draws on the frames of the main looper's clock.
        val activity = shadowOf(controller.get())
        waitFor("the request", { model.showAllDay }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); activity.lastRequestedPermission != null }
        val request = activity.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The answer ends the ask.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(model.showAllDay)
    }
}
