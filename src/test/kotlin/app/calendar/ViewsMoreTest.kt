package app.calendar

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.commitEvent
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.Insights
import me.galvoza.calendar.core.SealedSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppScreen
import testing.forgetApplication
import testing.semantics
import testing.startModel
import testing.windows

/**
 * More of the calendar views, started as the app starts, on an account of the server stand-in:
 * the 2- and 3-day grids, the date picker, the narrow week pager, the schedule's pull-to-refresh,
 * the drawer and the year view's months. Scaffolding as in ViewsTest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsMoreTest : AppScreen() {
    /** The semantics nodes of every window (menus and dialogs open windows of their own), laid out first. */
    override fun nodes() = windows().flatMap { semantics(it, layout = true) }

    private fun described(text: String) = nodes().filter { node ->
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith(text) }
    }

    /** Runs a bounded number of main-thread tasks: an open menu or a drag asks for frames without end. */
    private fun pump() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (!looper.isIdle) looper.runOneTask() }
    }

    /** Clicks the last node showing a text first. */
    override val topFirst = true

    private fun click(node: SemanticsNode) {
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        pump()
    }

    /** Nothing of the screen may stay scheduled on the main thread for the next test. */
    override val settle: Duration = Duration.ofSeconds(1)

    /** MainActivity started and signed in to a new account of the server stand-in. */
    private fun signedIn(name: String): Pair<ActivityController<MainActivity>, CalendarViewModel> {
        // The factory singleton would hand this test's view model the Application of an earlier test.
        forgetApplication()
        val controller = startMain()
        val viewModel = controller.get().getViewModel()
        signIn(viewModel, register(name.lowercase(), viewModel))
        waitFor("the calendar") { "All day" in texts() }
        return controller to viewModel
    }

    /** Saves [title] from [hour] (for an hour) on [day] through the app's code of [viewModel]. */
    private fun save(viewModel: CalendarViewModel, title: String, day: LocalDate, hour: Double) {
        val start = day.atStartOfDay(ZoneId.systemDefault()).toInstant().plusSeconds((hour * 3600).toLong())
        val draft = EventDraft(start, start.plusSeconds(3600), viewModel.calendars.first().id, title = title)
        var saved: Boolean? = null
        viewModel.viewModelScope.launch { saved = commitEvent(viewModel, EventDraftHolder(draft, null, true), EventScope.ALL, false) }
        waitFor("the save of $title") { saved != null }
        assertEquals(true, saved)
        waitFor("$title in the agenda") { viewModel.agendaItems.any { it.title == title } }
    }

    /** A finger dragged over [root] from [from] by [by], in [steps] moves. */
    private fun drag(root: View, from: Offset, by: Offset, steps: Int = 10) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, at: Offset, time: Long) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, time, action, at.x, at.y, 0))
            pump()
        }
        send(MotionEvent.ACTION_DOWN, from, down)
        for (step in 1..steps) send(MotionEvent.ACTION_MOVE, from + by * (step.toFloat() / steps), down + step * 16L)
        send(MotionEvent.ACTION_UP, from + by, down + steps * 16L + 16)
    }

    /** Whether [node] lies within the screen's width. */
    private fun onScreen(node: SemanticsNode, root: View) =
        node.positionInRoot.x >= 0 && node.positionInRoot.x < root.width

    /** Job 41: the 2- and 3-day grids show the selected day and the next one or two, in order. */
    @Test
    fun twoAndThreeDayViewsShowEventsOnTheirDays() {
        val (controller, viewModel) = signedIn("Jo")
        val root = controller.get().window.decorView
        val today = LocalDate.now()
        save(viewModel, "Dentist", today, 10.0)
        save(viewModel, "Gym", today.plusDays(1), 10.0)
        save(viewModel, "Lunch", today.plusDays(2), 10.0)

        viewModel.setViewMode(DisplayMode.TWO, emptyList())
        waitFor("two days") { listOf("Dentist", "Gym").all { t -> described(t).any { onScreen(it, root) } } }
        assertTrue(described("Lunch").none { onScreen(it, root) })
        val (dentist, gym) = listOf("Dentist", "Gym").map { t -> described(t).first { onScreen(it, root) } }
        assertTrue(dentist.positionInRoot.x < gym.positionInRoot.x)
        assertEquals(dentist.positionInRoot.y, gym.positionInRoot.y, 2f)

        viewModel.setViewMode(DisplayMode.THREE, emptyList())
        waitFor("three days") { described("Lunch").any { onScreen(it, root) } }
        val lunch = described("Lunch").first { onScreen(it, root) }
        val gym3 = described("Gym").first { onScreen(it, root) }
        assertTrue(gym3.positionInRoot.x < lunch.positionInRoot.x)
    }

    /** Job 45: the title opens the date picker; the picked day becomes the selected one. */
    @Test
    fun theDatePickerGoesToThePickedDay() {
        val (controller, viewModel) = signedIn("Kim")
        val today = LocalDate.now()
        val formatter = EventDateFormatter(controller.get())
        click(formatter.formatMonth(YearMonth.from(today)))
        assertTrue(viewModel.datePickerOpen)
        val day = today.withDayOfMonth(if (today.dayOfMonth == 10) 11 else 10)
        // The picker's days read as full dates.
        val label = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy").format(day)
        waitFor("the picker") { label in texts() }
        click(label)
        click(controller.get().getString(R.string.action_done))
        assertFalse(viewModel.datePickerOpen)
        assertEquals(day, viewModel.selectedDate)
    }

    /** Lets animations run: the main looper's clock moves on by [millis] in frames. */
    private fun frames(millis: Long = 1000) = repeat((millis / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** Job 43: a month tapped in the year view opens in the month view, keeping a selected day in it. */
    @Test
    fun aMonthTappedInTheYearViewOpensIt() {
        val (controller, viewModel) = signedIn("Lee")
        val today = LocalDate.now()
        val formatter = EventDateFormatter(controller.get())
        fun tap(month: YearMonth) {
            viewModel.setViewMode(DisplayMode.YEAR, emptyList())
            val title = formatter.formatMonthTitle(month)
            waitFor("the year view") { title in texts() }
            click(title)
            assertEquals(DisplayMode.MONTH, viewModel.viewMode)
            waitFor("the month view") { formatter.formatMonth(month) in texts() }
        }
        val other = YearMonth.from(today).let { if (it.monthValue == 12) it.minusMonths(1) else it.plusMonths(1) }
        tap(other)
        assertEquals(other.atDay(1), viewModel.selectedDate)
        viewModel.goToToday()
        tap(YearMonth.from(today))
        assertEquals(today, viewModel.selectedDate)
    }

    /** Job 41 on narrow screens: the week list (AgendaPager) pages to the next week with a swipe. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theNarrowWeekListPagesToTheNextWeek() {
        val (controller, viewModel) = signedIn("Max")
        val root = controller.get().window.decorView
        val next = CalendarDates.startOfWeek(LocalDate.now(), viewModel.weekStart).plusWeeks(1)
        save(viewModel, "Gym", next, 9.0)
        viewModel.setViewMode(DisplayMode.WEEK, emptyList())
        frames()
        assertTrue(described("Gym").isEmpty())
        drag(root, Offset(root.width * 0.9f, root.height / 2f), Offset(-root.width * 0.8f, 0f))
        frames()
        assertEquals(next, viewModel.selectedDate)
        waitFor("next week's event") { described("Gym").isNotEmpty() }
        // The card reads its title and times; its day stands beside it, so the date is left out.
        val card = described("Gym").single().config[SemanticsProperties.ContentDescription].single()
        assertTrue(card, card.startsWith("Gym, ") && next.month.getDisplayName(TextStyle.FULL, Locale.US) !in card)
    }

    /** Job 44: pulling the schedule down syncs; an event saved by another session of the account shows. */
    @Test
    fun pullingTheScheduleDownShowsAnEventFromAnotherSession() {
        val (controller, viewModel) = signedIn("Ned")
        val root = controller.get().window.decorView
        viewModel.setViewMode(DisplayMode.SCHEDULE, emptyList())
        // Another session of the same account, in an account slot of its own.
        val other = startModel(CalendarViewModel(controller.get().application, 4, null))
        signIn(other, viewModel.address)
        save(other, "Dentist", LocalDate.now().plusDays(1), 10.0)
        frames()
        assertTrue(viewModel.agendaItems.none { it.title == "Dentist" })
        val density = root.resources.displayMetrics.density
        drag(root, Offset(root.width / 2f, root.height / 3f), Offset(0f, 300 * density), steps = 20)
        waitFor("the synced event") { frames(100); "Dentist" in texts() }
        other.viewModelScope.cancel()
    }

    /** The drawer: the toolbar's menu opens it; a calendar hidden there leaves the view; a view picked there closes it. */
    @Test
    fun theDrawerHidesCalendarsAndSwitchesViews() {
        val (controller, viewModel) = signedIn("Ola")
        val activity = controller.get()
        save(viewModel, "Dentist", LocalDate.now(), 10.0)
        viewModel.setViewMode(DisplayMode.SCHEDULE, emptyList())
        waitFor("the event") { "Dentist" in texts() }
        fun menu() {
            click(described(activity.getString(R.string.cd_menu)).single())
            assertTrue(viewModel.drawerOpen)
        }
        // Back closes the drawer and leaves the app open.
        menu()
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(viewModel.drawerOpen)
        assertFalse(activity.isFinishing)

        menu()
        val calendar = viewModel.calendars.single()
        click(calendar.name)
        assertEquals(setOf(calendar.id), viewModel.hiddenCalendars)
        waitFor("the hidden event gone") { "Dentist" !in texts() }
        assertTrue(viewModel.drawerOpen)
        click(activity.getString(DisplayMode.MONTH.labelRes))
        assertEquals(DisplayMode.MONTH, viewModel.viewMode)
        assertFalse(viewModel.drawerOpen)
    }

    /**
     * Job 64: insights open from the drawer, and the break action of a busy stretch (two events back
     * to back today) holds a break in the day's free working time, which shows in the day view and
     * is on the server. The zone puts now at noon, and work hours cover every day.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun aBreakHeldOnABusyStretchOfTheInsightsIsAnEvent() {
        val zone = TimeZone.getDefault()
        try {
            val (controller, viewModel) = signedIn("Ida")
            // Set after the start, which sets the app's own zone.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
            val activity = controller.get()
            var applied = false
            viewModel.viewModelScope.launch {
                viewModel.applyWorkHours(Insights.buildWeekInsights(emptyList(), Instant.now(), viewModel.weekStart, null), DayOfWeek.entries)
                applied = true
            }
            waitFor("the work hours") { applied }
            save(viewModel, "Review", LocalDate.now(), 9.0)
            save(viewModel, "Planning", LocalDate.now(), 10.0)
            viewModel.setViewMode(DisplayMode.DAY, emptyList())
            click(described(activity.getString(R.string.cd_menu)).single())
            click(activity.getString(R.string.drawer_insights))
            waitFor("the insights") { "Busy stretches" in texts() }
            click(described("${activity.getString(R.string.insights_add)} ${LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}").single())
            waitFor("the break") { viewModel.agendaItems.any { it.title == "Break" } }
            val calendar = viewModel.calendars.single().id
            assertEquals(3, runBlocking { viewModel.api.events(calendar) }.size)
            waitFor("the break's times on the stretch") { texts().any { it.startsWith("Break ") } }
            click(activity.getString(R.string.action_close_plain))
            waitFor("the break in the day view") { "Break" in texts() }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Job 64: the insights show each calendar's time by its name, and two days picked in the
     * work-hours card and applied are work days, in the model and on the server.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun workHoursAppliedFromTheInsightsTurnThePickedDaysOn() {
        val (controller, viewModel) = signedIn("Uma")
        val activity = controller.get()
        save(viewModel, "Review", LocalDate.now(), 9.0)
        click(described(activity.getString(R.string.cd_menu)).single())
        click(activity.getString(R.string.drawer_insights))
        waitFor("the insights") { "Time by calendar" in texts() }
        assertEquals(listOf(viewModel.calendars.single().name, EventDateFormatter(activity).formatDuration(1.0)), texts().dropWhile { it != "Time by calendar" }.drop(1).take(2))
        val picked = listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY).map { it.getDisplayName(TextStyle.FULL, Locale.getDefault()) }
        for (day in picked) click(nodes().single { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(day) })
        click(described("${activity.getString(R.string.insights_add)} ${picked.joinToString(", ")}").single())
        // The card's result text, beside its subtitle for work hours that are set.
        waitFor("the result", { viewModel.errorMessage }) { texts().count { it == activity.getString(R.string.insights_work_hours_set) } == 2 }
        assertEquals(DayOfWeek.entries.toSet(), viewModel.agendaSettings.hours!!.days.keys)
        val sealed = (runBlocking { viewModel.api.settings() }["settings"] as Map<*, *>)["sealed_settings"] as String
        val days = SealedSettings.open(viewModel.accountKeys!!.sentKey, sealed).getAsJsonObject("workingHours").getAsJsonObject("days")
        assertTrue(days.toString(), days.has("SA") && days.has("SU"))
    }
}
