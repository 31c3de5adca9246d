package testing

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.calendar.sync.AccountState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.CreateAccountJob
import app.calendar.sync.SettingsPhase
import app.calendar.sync.SignOutJob
import app.calendar.sync.SignupRequest
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.core.Signup
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer

const val PASSWORD = "Correct1horse"

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** AndroidViewModelFactory keeps the first Application it is given for the whole sandbox; the next activity gets its own. */
fun forgetApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

/** The semantics nodes (unmerged, or merged) of every Compose view under [view], in tree order; laid out first if [layout]. */
@OptIn(ExperimentalComposeUiApi::class)
fun semantics(view: View, merged: Boolean = false, layout: Boolean = false): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> {
        if (layout) view.measureAndLayoutForTest()
        all(if (merged) view.semanticsOwner.rootSemanticsNode else view.semanticsOwner.unmergedRootSemanticsNode)
    }
    is ViewGroup -> (0 until view.childCount).flatMap { semantics(view.getChildAt(it), merged, layout) }
    else -> emptyList()
}

fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

/** Every window's root view (menus, dialogs and sheets have their own), the oldest first. */
fun windows(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    return ReflectionHelpers.getField<List<*>>(global, "mViews").filterIsInstance<View>()
}

fun textsOf(nodes: List<SemanticsNode>): List<String> = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

fun setText(node: SemanticsNode, value: String) {
    node.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
    idle()
}

/** Starts [model]'s restore of its stored session, as MainActivity and the accounts start it. */
fun <T : CalendarViewModel> startModel(model: T) = model.also { it.refreshJob = it.viewModelScope.launch(block = SignOutJob(it)) }

/**
 * A Robolectric test of the app against the server stand-in (started for the class): waiting on the
 * main looper, the screen's semantics, MainActivity started and closed after each test, new accounts.
 */
abstract class AppScreen {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("galvoza.api", server.baseUrl())
            StubServer.captchaRequired = false
            StubServer.powRequired = false
            forgetApplication()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("galvoza.api")
            forgetApplication()
        }
    }

    protected val app: Application = ApplicationProvider.getApplicationContext()

    /** The activities a test started; each is closed after it, so no screen outlives its test. */
    protected val started = mutableListOf<ActivityController<MainActivity>>()

    /** How far the main looper's clock moves on while [waitFor] waits: zero runs only what is due. */
    protected open val step: Duration = Duration.ZERO

    /** How long the main looper's clock runs on after the activities are closed. */
    protected open val settle: Duration = Duration.ZERO

    @Before
    fun installKeyStore() = standin.AndroidKeyStore.install()

    /** Each test's view models get its own Application, so no test reads the accounts another one stored. */
    @Before
    fun forgetLastApplication() = forgetApplication()

    @After
    fun closeActivities() {
        for (controller in started) runCatching { controller.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(settle)
    }

    /** MainActivity started (on [intent]), its stored session read. */
    fun startMain(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }
        waitFor("the stored session") { controller.get().getViewModel().authState != AccountState.STARTING }
        return controller
    }

    /** Waits for the sign-in form, where a start without a signed-in account lands. */
    fun waitForSignInForm() = waitFor("the sign-in form") { text("Forgot password?") != null }

    /** [startMain], then the sign-in form. */
    fun startAtSignIn(): ActivityController<MainActivity> = startMain().also { waitForSignInForm() }

    /** What a timed-out [waitFor] shows. */
    protected open fun screenState(): Any? = texts()

    /** Runs the main looper until [done] holds; the app works there and on IO. */
    fun waitFor(what: String, state: () -> Any? = { screenState() }, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 90_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what: ${state()}" }
            if (step.isZero) idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
    }

    /** The nodes the test reads and works: every window's, the oldest first. */
    protected open fun nodes(): List<SemanticsNode> = windows().flatMap { semantics(it) }

    fun texts() = textsOf(nodes())

    /** Whether [n] shows [value] as its text or its description. */
    protected open fun matches(n: SemanticsNode, value: String) =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == value } ||
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == value }

    fun text(value: String) = nodes().firstOrNull { matches(it, value) }

    /** Whether [click] tries the last node that shows its label first. */
    protected open val topFirst = false

    /** Clicks what shows [label] (or the element around it that takes clicks), once it shows. */
    fun click(label: String, last: Boolean = topFirst) {
        waitFor("\"$label\"") { text(label) != null }
        val target = nodes().filter { matches(it, label) }.let { if (last) it.asReversed() else it }.firstNotNullOfOrNull { start ->
            generateSequence(start) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
        } ?: error("nothing to click with \"$label\" in ${texts()}")
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Types [values] into the screen's text fields, in their order. */
    fun type(vararg values: String) = values.forEachIndexed { i, v -> setText(nodes().filter { SemanticsActions.SetText in it.config }[i], v) }

    /** A new account on the server, registered by the app's sign-up request from [client]: its address and keys. */
    fun newAccount(username: String, client: CalendarViewModel = CalendarViewModel(app, 4, null)): Pair<String, Signup.NewAccount> {
        val form = Signup.Form(name = username.replaceFirstChar { it.uppercase() }, username = username, password = PASSWORD)
        val account = CreateAccountJob(form.email, PASSWORD).createAccount()
        runBlocking { SignupRequest(client, form, CompletableDeferred(account), "device", null).submit(StubServer.issueCaptchaToken(), null, null) }
        return form.email to account
    }

    fun register(username: String, client: CalendarViewModel = CalendarViewModel(app, 4, null)) = newAccount(username, client).first

    /** [model], once its start is over, signed in to [email] through the app's code, its calendars loaded. */
    fun signIn(model: CalendarViewModel, email: String) {
        // The restore of a stored session runs to its end first; its sign-out clean-up would undo the sign-in.
        waitFor("the start") { model.authState != AccountState.STARTING && model.refreshJob?.isActive != true }
        model.viewModelScope.launch { model.signIn(email, PASSWORD) }
        waitFor("the calendars of $email", { "${model.authState} ${model.errorMessage}" }) {
            model.authState == AccountState.READY && model.calendars.isNotEmpty() && model.openJob?.isActive == false
        }
    }

    /** [username] registered, and signed in through the last MainActivity's sign-in form; its address. */
    fun signInByForm(username: String): String {
        val model = started.last().get().getViewModel()
        val email = register(username, model)
        type(email, PASSWORD)
        click("Sign in")
        waitFor("the main phase") { SettingsPhase.of(model) == SettingsPhase.READY }
        return email
    }
}
