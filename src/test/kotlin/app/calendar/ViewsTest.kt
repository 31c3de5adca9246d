package app.calendar

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.Search2
import app.calendar.sync.commitEvent
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.launch
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventDraft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppScreen
import testing.all
import testing.forgetApplication
import testing.idle
import testing.semantics
import testing.textsOf
import testing.windows

/**
 * The main screen's calendar views, started as the app starts, on an account of the server
 * stand-in. The graphics mode gives it its own Robolectric sandbox: AndroidViewModelFactory's
 * singleton keeps the Application of the first activity made in a sandbox, and MainActivityTest
 * reads the settings of its own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest : AppScreen() {
    /** The unmerged semantics nodes of every Compose view under [view], laid out first. */
    private fun nodes(view: View) = semantics(view, layout = true)

    private fun texts(nodes: List<SemanticsNode>) = textsOf(nodes)

    private fun texts(view: View) = texts(nodes(view))

    /** The semantics nodes of every window (menus and dialogs open windows of their own). */
    override fun nodes() = windows().flatMap { nodes(it) }

    private fun described(text: String) = nodes().filter { node ->
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith(text) }
    }

    /** Runs a bounded number of main-thread tasks: an open menu or a drag asks for frames without end. */
    private fun pump() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) { if (!looper.isIdle) looper.runOneTask() }
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        pump()
    }

    /** MainActivity started and signed in to a new account of the server stand-in. */
    private fun signedIn(name: String): Pair<ActivityController<MainActivity>, CalendarViewModel> {
        // The factory singleton would hand this test's view model the Application of an earlier test.
        forgetApplication()
        val controller = startMain()
        val viewModel = controller.get().getViewModel()
        signIn(viewModel, register(name.lowercase(), viewModel))
        val root = controller.get().window.decorView
        waitFor("the calendar", { texts(root) }) { "All day" in texts(root) }
        return controller to viewModel
    }

    /** Saves [title] from [hour] (for an hour) on [day] through the app's code. */
    private fun save(viewModel: CalendarViewModel, title: String, day: LocalDate, hour: Double, todo: Boolean = false) {
        val start = day.atStartOfDay(ZoneId.systemDefault()).toInstant().plusSeconds((hour * 3600).toLong())
        val draft = EventDraft(start, start.plusSeconds(3600), viewModel.calendars.first().id, title = title)
        var saved: Boolean? = null
        viewModel.viewModelScope.launch {
            saved = commitEvent(viewModel, EventDraftHolder(if (todo) draft.asTodo(false) else draft, null, true), EventScope.ALL, false)
        }
        waitFor("the save of $title") { saved != null }
        assertEquals(true, saved)
        waitFor("$title in the agenda") { viewModel.agendaItems.any { it.title == title } }
    }

    /**
     * The grid opens two hours before the current time; a day picked again scrolls it to that day's
     * first event, so the drags below find their events on screen at any time of day.
     */
    private fun showFirstEvent(viewModel: CalendarViewModel, day: LocalDate, other: LocalDate) {
        viewModel.selectDay(other)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        viewModel.selectDay(day)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Nothing of the screen may stay scheduled on the main thread for the next test. */
    override val settle: Duration = Duration.ofSeconds(1)

    private fun touch(root: View, action: Int, at: Offset) {
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x, at.y, 0))
        pump()
    }

    @Test
    fun aSavedEventShowsInTheDayAndMonthViewsAndBackGoesUp() {
        val (controller, viewModel) = signedIn("Fay")
        val activity = controller.get()
        val root = activity.window.decorView
        val today = LocalDate.now()
        save(viewModel, "Dentist", today, 10.0)
        assertEquals(DisplayMode.DAY, viewModel.viewMode)
        waitFor("the event in the day view", { texts(root) }) { "Dentist" in texts(root) }

        // The month as the year view opens it.
        viewModel.setViewMode(DisplayMode.MONTH, listOf(DisplayMode.YEAR))
        // The title stands in today's cell, under its day number.
        waitFor("the title in its month cell", { texts(root) }) {
            nodes(root).any { texts(listOf(it)) == listOf("Dentist") && texts(all(it.parent!!)) == listOf(today.dayOfMonth.toString(), "Dentist") }
        }

        // Back returns to the year view, and from there leaves the app.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(DisplayMode.YEAR, viewModel.viewMode)
        waitFor("the year view") { "Dentist" !in texts(root) }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Week view (job 41) on a wide screen, and moving an event by holding and dragging it (job 33). */
    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    fun theWeekPlacesEventsByDayAndHourSideBySideAndADragMovesOne() {
        val (controller, viewModel) = signedIn("Gus")
        val today = LocalDate.now()
        val weekStart = CalendarDates.startOfWeek(today, viewModel.weekStart)
        val other = if (today == weekStart) today.plusDays(1) else weekStart
        save(viewModel, "Dentist", today, 10.0)
        save(viewModel, "Standup", today, 10.5)
        save(viewModel, "Gym", other, 9.0)
        assertEquals(DisplayMode.WEEK, viewModel.viewMode)
        waitFor("the cards") { listOf("Dentist", "Standup", "Gym").all { described(it).isNotEmpty() } }
        showFirstEvent(viewModel, today, other)
        val (dentist, standup, gym) = listOf("Dentist", "Standup", "Gym").map { described(it).single() }
        val hourPx = dentist.size.height + controller.get().resources.displayMetrics.density
        // An hour below the other day's 9:00 event, in today's column.
        assertEquals(hourPx, dentist.positionInRoot.y - gym.positionInRoot.y, 2f)
        assertEquals(other < today, gym.positionInRoot.x < dentist.positionInRoot.x)
        // The overlapping events share today's column side by side, the later half an hour lower.
        assertTrue(dentist.positionInRoot.x + dentist.size.width <= standup.positionInRoot.x)
        assertEquals(hourPx / 2, standup.positionInRoot.y - dentist.positionInRoot.y, 2f)

        // Hold the standup, then drag it a quarter hour down: the server keeps 10:45.
        val root = controller.get().window.decorView
        val grab = standup.positionInWindow + Offset(standup.size.width / 2f, standup.size.height / 2f)
        touch(root, MotionEvent.ACTION_DOWN, grab)
        // The long-press timeout runs on a background clock, in real time.
        repeat(20) { Thread.sleep(50); pump() }
        for (step in 1..4) touch(root, MotionEvent.ACTION_MOVE, grab + Offset(0f, step * (hourPx / 16 + 0.5f)))
        touch(root, MotionEvent.ACTION_UP, grab + Offset(0f, 4 * (hourPx / 16 + 0.5f)))
        val moved = today.atTime(10, 45).atZone(ZoneId.systemDefault()).toInstant()
        waitFor("the moved event", { viewModel.agendaItems.map { "${it.title} ${it.start}" } }) {
            viewModel.agendaItems.any { it.title == "Standup" && it.start == moved }
        }
        var synced = false
        viewModel.viewModelScope.launch { viewModel.launchSync().join(); synced = true }
        waitFor("a fresh sync") { synced }
        assertTrue(viewModel.agendaItems.any { it.title == "Standup" && it.start == moved })
    }

    /** Resizing an event by its end handle (job 33) on a phone: an hour dragged down is saved as its new end. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun theEndHandleDraggedAnHourDownSavesTheNewEnd() {
        val (controller, viewModel) = signedIn("Ivy")
        val activity = controller.get()
        val today = LocalDate.now()
        save(viewModel, "Review", today, 14.0)
        waitFor("the card") { described("Review").isNotEmpty() }
        showFirstEvent(viewModel, today, today.plusDays(1))
        val review = described("Review").single()
        val hourPx = review.size.height + activity.resources.displayMetrics.density
        // Held and let go unmoved, the event is selected and shows its handles.
        val root = activity.window.decorView
        val grab = review.positionInWindow + Offset(review.size.width / 2f, review.size.height / 2f)
        touch(root, MotionEvent.ACTION_DOWN, grab)
        repeat(20) { Thread.sleep(50); pump() }
        touch(root, MotionEvent.ACTION_UP, grab)
        waitFor("the end handle") { described(activity.getString(R.string.drag_end)).isNotEmpty() }
        // Held past a long press, then dragged an hour beyond the touch slop: the end moves an hour.
        val handle = described(activity.getString(R.string.drag_end)).single()
        val from = handle.positionInWindow + Offset(handle.size.width / 2f, handle.size.height / 2f)
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        touch(root, MotionEvent.ACTION_DOWN, from)
        repeat(20) { Thread.sleep(50); pump() }
        for (step in 0..4) touch(root, MotionEvent.ACTION_MOVE, from + Offset(0f, slop + step * (hourPx / 4 + 0.5f)))
        touch(root, MotionEvent.ACTION_UP, from + Offset(0f, slop + 4 * (hourPx / 4 + 0.5f)))
        val end = today.atTime(16, 0).atZone(ZoneId.systemDefault()).toInstant()
        waitFor("the new end", { viewModel.agendaItems.map { "${it.title} ${it.start} ${it.end}" } }) {
            viewModel.agendaItems.any { it.title == "Review" && it.end == end }
        }
        var synced = false
        viewModel.viewModelScope.launch { viewModel.launchSync().join(); synced = true }
        waitFor("a fresh sync") { synced }
        assertTrue(viewModel.agendaItems.any { it.title == "Review" && it.end == end && it.start == end.minusSeconds(7200) })
    }

    /** Year view (job 43), schedule (job 44), and todos checked off and rolled onto today (job 40). */
    @Test
    fun yearScheduleAndTodos() {
        val (controller, viewModel) = signedIn("Hal")
        val today = LocalDate.now()
        val later = today.plusDays(3)
        save(viewModel, "Lunch", later, 12.0)
        save(viewModel, "Taxes", today.minusDays(2), 0.0, todo = true)

        // The year view shows the months; tapping this month opens it in the month view.
        viewModel.setViewMode(DisplayMode.YEAR, emptyList())
        val formatter = EventDateFormatter(controller.get())
        val month = formatter.formatMonthTitle(YearMonth.from(today))
        waitFor("the year view") { month in texts() }
        click(nodes().first { texts(listOf(it)) == listOf(month) }.parent!!)
        assertEquals(DisplayMode.MONTH, viewModel.viewMode)
        assertEquals(YearMonth.from(today), YearMonth.from(viewModel.selectedDate))

        // The schedule lists today (with the overdue todo) and the day of the lunch, in order.
        viewModel.selectDay(today)
        viewModel.setViewMode(DisplayMode.SCHEDULE, emptyList())
        waitFor("the schedule") { "Lunch" in texts() }
        val shown = texts()
        val at = listOf(today.dayOfMonth.toString(), "Taxes", later.dayOfMonth.toString(), "Lunch").map { shown.indexOf(it) }
        assertEquals(shown.toString(), at.sorted(), at)
        assertTrue(shown.toString(), at.all { it >= 0 })

        // Checking the todo off completes it on the server.
        waitFor("the checkbox") {
            nodes().any { node -> node.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
        }
        click(nodes().first { node -> node.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox })
        waitFor("the done todo", { viewModel.todos }) { viewModel.todos.any { it.title == "Taxes" && it.todo?.completedAt != null } }
    }

    /** Switching views (job 45): the toolbar's menu, today, keys D/W/M/A, next and previous, and / for search. */
    @Test
    fun theMenuTodayAndKeysSwitchViews() {
        val (controller, viewModel) = signedIn("Ida")
        val activity = controller.get()
        val today = LocalDate.now()
        val root = activity.window.decorView
        fun key(code: Int) {
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
        for ((code, mode) in listOf(KeyEvent.KEYCODE_W to DisplayMode.WEEK, KeyEvent.KEYCODE_M to DisplayMode.MONTH,
                KeyEvent.KEYCODE_A to DisplayMode.SCHEDULE, KeyEvent.KEYCODE_D to DisplayMode.DAY)) {
            key(code)
            assertEquals(mode, viewModel.viewMode)
        }
        key(KeyEvent.KEYCODE_N)
        assertEquals(today.plusDays(1), viewModel.selectedDate)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        key(KeyEvent.KEYCODE_P)
        assertEquals(today.minusDays(1), viewModel.selectedDate)

        // The toolbar's menu picks the month; "today" comes back to today.
        click(described(activity.getString(R.string.select_any_item, activity.getString(DisplayMode.DAY.labelRes))).single())
        click(nodes().first { texts(listOf(it)) == listOf(activity.getString(DisplayMode.MONTH.labelRes)) }.parent!!)
        assertEquals(DisplayMode.MONTH, viewModel.viewMode)
        click(described(activity.getString(R.string.action_today)).single())
        assertEquals(today, viewModel.selectedDate)

        key(KeyEvent.KEYCODE_SLASH)
        assertTrue(viewModel.syncState is Search2)
    }
}
