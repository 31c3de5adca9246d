package app.calendar.ui3

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.calendar.sync.Settings
import app.calendar.sync.commitEvent
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventDraft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppScreen
import testing.all
import testing.idle
import testing.startModel

/** Jobs 20 and 21: a calendar shared through its members, accepted and left, through MainActivity's screen. */
@RunWith(RobolectricTestRunner::class)
class SharingTest : AppScreen() {
    private val activity get() = started.last().get()

    @Before
    fun setUp() {
        startAtSignIn()
    }

    override val step: Duration = Duration.ofMillis(20)

    /** Types [value] into the (last) text field that shows [label]. */
    private fun typeInto(label: String, value: String) {
        nodes().last { SemanticsActions.SetText in it.config && all(it).any { n -> matches(n, label) } }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }

    /**
     * Picks [option] in the menu of the (last) field described as [field]; [other] shows only in
     * the open menu. While a DropdownMenu popup shows over the bottom sheet the looper's idle()
     * never returns (the popup keeps posting work), so the menu is worked one task at a time.
     */
    private fun pick(field: String, option: String, other: String) {
        fun tap(node: SemanticsNode) = generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        fun open() = nodes().any { matches(it, other) }
        tap(nodes().last { matches(it, field) })
        repeat(400) { if (!open()) shadowOf(Looper.getMainLooper()).runOneTask() }
        tap(nodes().first { matches(it, option) && !matches(it, field) })
        repeat(400) { if (open()) shadowOf(Looper.getMainLooper()).runOneTask() }
        check(!open()) { "the menu stays open: ${texts()}" }
    }

    /** An account registered on the server and signed in through the sign-in form. */
    private fun signedIn(username: String): CalendarViewModel {
        signInByForm(username)
        val model = activity.getViewModel()
        waitFor("the calendars") { model.calendars.isNotEmpty() && model.openJob?.isActive == false }
        return model
    }

    /** The settings' calendars page, opened as the main screen's menu opens the settings. */
    private fun openCalendarsPage(model: CalendarViewModel) {
        model.updateSyncState(Settings.INSTANCE)
        click(activity.getString(R.string.settings_calendars))
    }

    /** The members of [model]'s calendar [name]: its editor from the calendars page, then the editor's share button. */
    private fun openMembers(model: CalendarViewModel, name: String) {
        openCalendarsPage(model)
        click("${activity.getString(R.string.editing_calendar)}: $name")
        click(activity.getString(R.string.share_calendar))
        waitFor("the members") { text(activity.getString(R.string.share_email)) != null }
    }

    /** [model]'s calendar [id] as the server has it (its members and key version). */
    private fun onServer(model: CalendarViewModel, id: String) = runBlocking { model.api.calendars() }.calendars.single { it.id == id }

    @Test
    fun job20ShareAtReadThenWriteThenRemoveRotatesTheKey() {
        val ben = register("ben", activity.getViewModel())
        val ann = signedIn("ann")
        val calendar = ann.calendars.single()
        openMembers(ann, calendar.name)
        // The address is sent trimmed and in lower case.
        typeInto(activity.getString(R.string.share_email), " ${ben.replaceFirstChar { it.uppercase() }} ")
        click(activity.getString(R.string.calendar_action_share), last = true)
        waitFor("the member") { onServer(ann, calendar.id).members.orEmpty().any { it.email == ben } && text(ben) != null }
        val member = onServer(ann, calendar.id).members!!.single { it.email == ben }
        assertEquals("read" to true, member.access to member.pending)
        // The member's own access field (the invite form's comes first), then "Can edit" in its menu.
        pick("${activity.getString(R.string.agenda_attendees_label)}: ${activity.getString(R.string.role_read)}", activity.getString(R.string.role_write), activity.getString(R.string.role_manage))
        waitFor("write access") { onServer(ann, calendar.id).members!!.single { it.email == ben }.access == "write" && text(activity.getString(R.string.role_write)) != null }
        click(activity.getString(R.string.calendar_action_delete))
        waitFor("the question") { text(activity.getString(R.string.remove_member_confirm_title, ben)) != null }
        click(activity.getString(R.string.calendar_action_delete), last = true)
        waitFor("the removal") { text(ben) == null && ann.openJob?.isActive == false }
        val after = onServer(ann, calendar.id)
        assertEquals(listOf(ann.session!!.email), after.members!!.map { it.email })
        assertEquals(calendar.keyVersion + 1, after.keyVersion)
        // The owner still opens the calendar under the new key.
        assertEquals(calendar.name to after.keyVersion, ann.calendars.single().let { it.name to it.keyVersion })
    }

    @Test
    fun aShareWithAnAddressWithoutAnAccountShowsWhyAndKeepsTheAddress() {
        val eve = signedIn("eve")
        val calendar = eve.calendars.single()
        openMembers(eve, calendar.name)
        typeInto(activity.getString(R.string.share_email), "nobody@example.com")
        click(activity.getString(R.string.calendar_action_share), last = true)
        waitFor("the message") { text(activity.getString(R.string.calendar_api_recipient_keys_missing_format, "nobody@example.com")) != null }
        // The typed address stays in the field.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "nobody@example.com" })
        assertEquals(listOf(eve.session!!.email), onServer(eve, calendar.id).members!!.map { it.email })
    }

    @Test
    fun job21AcceptASharedCalendarSeeItsEventThenLeaveIt() {
        val cat = signedIn("cat")
        // The owner: a second account of the app (slot 1), signed up and in through the view model.
        val dan = startModel(CalendarViewModel(activity.application, 1, null))
        signIn(dan, register("dan", dan))
        dan.viewModelScope.launch { dan.addLocalCalendar("Team", "#3b82f6") }
        waitFor("the owner's Team") { dan.calendars.any { it.name == "Team" } && dan.openJob?.isActive == false }
        val team = dan.calendars.single { it.name == "Team" }
        val day = LocalDate.now().plusDays(1)
        val at = { h: Int -> day.atTime(h, 0).atZone(ZoneId.systemDefault()).toInstant() }
        var done = false
        dan.viewModelScope.launch {
            commitEvent(dan, EventDraftHolder(EventDraft(at(9), at(10), team.id, title = "Standup", alarms = emptyList()), null, true), EventScope.ALL, false)
            dan.addMember(dan.calendars.single { it.id == team.id }, cat.session!!.email, "read")
            done = true
        }
        waitFor("the share") { done }

        cat.launchSync()
        waitFor("the invitation") { cat.openJob?.isActive == false && cat.invitations.isNotEmpty() }
        openCalendarsPage(cat)
        click(activity.getString(R.string.action_accept))
        waitFor("the accepted calendar") { cat.calendars.any { it.id == team.id } && cat.itemsOn(day).any { it.title == "Standup" } }
        assertEquals(false, onServer(dan, team.id).members!!.single { it.email == cat.session!!.email }.pending)

        // Leaving: the shared calendar's editor offers Remove instead of share and delete.
        click("${activity.getString(R.string.editing_calendar)}: Team")
        click(activity.getString(R.string.remove))
        click(activity.getString(R.string.remove), last = true)
        waitFor("the calendar gone") { cat.calendars.none { it.id == team.id } && cat.openJob?.isActive == false }
        assertTrue(cat.itemsOn(day).none { it.title == "Standup" })
        assertEquals(listOf(dan.session!!.email), onServer(dan, team.id).members!!.map { it.email })
    }
}
