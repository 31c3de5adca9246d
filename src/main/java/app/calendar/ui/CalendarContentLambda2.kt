/*
 * Renders one of ten composable bodies: kinds 0 through 8, plus a fallback for any other value.
 * Each body casts the two captured values to the types it expects. invoke treats p1 as the
 * composer and p2 as a number; the low two bits of p2, together with composer.C(), decide between
 * calling composer.P() and emitting the body. Several bodies keep a value between calls:
 * composer.K() reads the stored slot, the value is rebuilt when a checked input changed or the
 * slot is emptySlot, and composer.i0 stores it, all between a W(...) and a matching r(false).
 * Every branch returns Unit.
 */
package app.calendar.ui

import android.content.Context
import Q.q3_2
import T.x0_2
import app.calendar.sync.AccountState
import app.calendar.CalendarUiState
import app.calendar.sync.CalendarViewModel
import app.calendar.ViewModelAction
import app.calendar.actions.ActionRunner
import app.calendar.components.CommonComposables
import app.calendar.EventDateFormatter
import app.calendar.ui.WidgetTheme
import app.calendar.layout.CalendarLayout
import app.calendar.screens.CalendarComposables
import app.calendar.widgets.LinkClickHandler
import app.recovery.WidgetComposables
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.WidgetListLambda
import app.ui.SharedComposables
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.core.EventFile
import me.galvoza.calendar.core.OpenedCalendar
import java.time.DayOfWeek
import java.time.YearMonth

/**
 * Composable content bodies that share one class; [kind] selects which body is rendered
 * with the two captured values.
 */
class CalendarContentLambda2(
    val secondCapture: Any?,
    val kind: Int,
    val firstCapture: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Builds the kind 2 instance by putting the formatter into secondCapture and the context into
     * firstCapture, which is the order branch 2 casts them back in; swapping them would throw at
     * render time.
     */
    constructor(context: Context, formatter: EventDateFormatter) : this(formatter, 2, context)

    /**
     * In every branch p1 must be a T.p_2 and p2 a Number. The captures are cast with as according
     * to kind, so a kind paired with captures of other types throws ClassCastException when the
     * body runs, not when the object is built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Read once per call and used only by kinds 4, 6 and 7 as the starting argument of the
        // modifier chains they build.
        val modifier = f0.l_2.a
        // Compared by identity with composer.K() in kinds 2, 3, 4, 7 and 8; a match forces the
        // stored value to be built again and written with composer.i0.
        val emptySlot = T.l_2.a
        when (kind) {
            0 -> {
                val composer = p1 as T.p_2
                // Example: p2 = 2 or 6 masks to 2, so if composer.C() also returns true,
                // composer.P() is called and nothing is emitted. p2 = 3 or 7 masks to 3, and the
                // body is emitted without consulting C(). Every branch opens with this same test.
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // firstCapture is the YearMonth and secondCapture formats it into the header
                    // string, which is passed with 17.0f, null and the flags 48 and 4.
                    val month = firstCapture as YearMonth
                    WidgetComposables.headerText(
                        (secondCapture as EventDateFormatter).formatMonthTitle(month),
                        17.0f,
                        null,
                        composer,
                        48,
                        4,
                    )
                }
                return Unit
            }
            1 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // The weekday name comes from formatDayOfWeek and is drawn with a style built
                    // from AppPalette.secondary, WidgetTheme.textSize(10) and 500.
                    val dayName = (secondCapture as EventDateFormatter).formatDayOfWeek(firstCapture as DayOfWeek)
                    Y2.a_2.f(
                        dayName,
                        null,
                        AppPalette.textStyle(AppPalette.secondary, WidgetTheme.textSize(10), 500),
                        0,
                        composer,
                        0,
                        10,
                    )
                }
                return Unit
            }
            2 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // refreshCounter is read through T.q_2.v, and its integer value is the input
                    // both stored values below depend on. When composer.d reports that value as
                    // changed, the signed-out flag and the widget list are recomputed.
                    val refreshCounter = T.q_2.v(WidgetStore.refreshCounter, composer)
                    val counterValue = (refreshCounter.value as Number).toInt()
                    composer.W(5004770)
                    val counterChanged = composer.d(counterValue)
                    var remembered = composer.K()
                    val context = firstCapture as Context
                    // isSignedOut is called only when the counter changed or the slot holds
                    // emptySlot. Otherwise the stored Boolean is reused, so sign-in state is not
                    // read again from the context until the counter value moves.
                    if (counterChanged || remembered === emptySlot) {
                        remembered = WidgetStore.isSignedOut(context)
                        composer.i0(remembered)
                    }
                    val signedOut = remembered as Boolean
                    composer.r(false)
                    // The second group does its own composer.d check on a fresh read of the
                    // counter, so both stored values are rebuilt on the same counter change.
                    val counterValue2 = (refreshCounter.value as Number).toInt()
                    composer.W(5004770)
                    val counterChanged2 = composer.d(counterValue2)
                    var widgets = composer.K()
                    if (counterChanged2 || widgets === emptySlot) {
                        // When signed out, the list is null and loadWidgets is not called.
                        // WidgetListLambda receives both the nullable list and the flag, for
                        // example (null, true) after sign-out, and must handle that pair.
                        widgets = if (signedOut) null else WidgetStore.loadWidgets(context)
                        composer.i0(widgets)
                    }
                    // Unchecked cast to a nullable list; a null value is expected whenever
                    // signedOut is true.
                    val widgetList = widgets as List<*>?
                    composer.r(false)
                    // WidgetListLambda, carrying the list, the flag and the formatter from
                    // secondCapture, is wrapped by b0.f_2.b under a fixed key and passed to
                    // widgetScaffold as its content.
                    WidgetComposables.widgetScaffold(
                        b0.f_2.b(
                            composer,
                            -57696600,
                            WidgetListLambda(widgetList, signedOut, secondCapture as EventDateFormatter),
                        ),
                        composer,
                        6,
                    )
                }
                return Unit
            }
            3 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val viewModel = secondCapture as CalendarViewModel
                    // composer.T receives the viewModel together with a fixed key around
                    // calendarScreen, and the r(false) two lines below closes it before the
                    // activity is read.
                    composer.T(65314210, viewModel)
                    CalendarComposables.calendarScreen(viewModel, composer, 0)
                    composer.r(false)
                    val mainActivity = firstCapture as MainActivity
                    // addTarget is read from the activity's app view model. The add-event sheet is
                    // emitted only when it is non-null, while the W before the if and the r(false)
                    // after it run in both cases.
                    val addTarget = mainActivity.appViewModel().addTarget()
                    composer.W(65316014)
                    if (addTarget != null) {
                        val appViewModel = mainActivity.appViewModel()
                        composer.W(5004770)
                        val appViewModelChanged = composer.h(appViewModel)
                        var closeAdd = composer.K()
                        if (appViewModelChanged || closeAdd === emptySlot) {
                            // The bound reference appViewModel::closeAdd is stored and rebuilt
                            // only when composer.h reports a different appViewModel or the slot is
                            // empty, so addEventSheet gets the same callback object while the
                            // model stays the same.
                            closeAdd = appViewModel::closeAdd
                            composer.i0(closeAdd)
                        }
                        val onClose = closeAdd as () -> Unit
                        composer.r(false)
                        CalendarComposables.addEventSheet(addTarget, onClose, composer, 0)
                    }
                    composer.r(false)
                    // The account prompt appears only while promptVisible holds true and authState
                    // equals AccountState.READY. promptVisible.value is cast to Boolean, so a
                    // non-Boolean value throws here.
                    if ((viewModel.promptVisible.value as Boolean) && viewModel.authState == AccountState.READY) {
                        composer.W(5004770)
                        val viewModelChanged = composer.h(viewModel)
                        var action = composer.K()
                        if (viewModelChanged || action === emptySlot) {
                            // The ViewModelAction built from viewModel and 5 is the callback
                            // handed to accountPrompt, stored and rebuilt per viewModel instance
                            // through composer.h.
                            action = ViewModelAction(viewModel, 5)
                            composer.i0(action)
                        }
                        val onAction = action as () -> Unit
                        composer.r(false)
                        SharedComposables.accountPrompt(mainActivity, onAction, composer, 0)
                    }
                }
                return Unit
            }
            4 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // The column modifier is rebuilt on each run from c_2.c, the background colour
                    // of the current ColorTokens and l0.D_2.a, so a change of colour tokens
                    // reaches the column.
                    val columnModifier = androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.c_2.c,
                        ColorTokens.current(composer).background,
                        l0.D_2.a,
                    )
                    val arrangement = y.j_2.h(20f)
                    val alignment = f0.b_2.t
                    composer.W(-483455358)
                    val measurePolicy = y.s_2.a(arrangement, alignment, composer)
                    // Emits the column layout node and applies its measure policy and locals.
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val nodeFactory = A0.i_2.b
                    val materializer = y0.S_2.i(columnModifier)
                    composer.Z()
                    // composer.O picks between creating the node from nodeFactory with m and
                    // calling l0(). The measure policy and local map are set with T.q_2.S after
                    // either path.
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, localMap)
                    val setKeyHash = A0.i_2.f
                    // keyHash is written through setKeyHash when composer.O is true or the stored
                    // slot differs from it, so an unchanged hash is not written again.
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, materializer, x0_2(composer), composer, 2058660585)
                    SharedComposables.image(
                        K4.l_2.D(2131230888, composer),
                        null,
                        androidx.compose.foundation.layout.c_2.j(modifier, 72f),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        432,
                        120,
                    )
                    val buttonText = a.a_2.c0(2131820895, composer)
                    composer.W(-1633490746)
                    // secondCapture must be a () -> Unit and firstCapture an L1.v_2. The infix or
                    // does not short-circuit, so both composer.f and composer.h run on every pass.
                    // ActionRunner(target, 7, onDone) is rebuilt when either reports a change.
                    val onDone = secondCapture as () -> Unit
                    val onDoneChanged = composer.f(onDone)
                    val target = firstCapture as L1.v_2
                    val changed = onDoneChanged or composer.h(target)
                    var onClick = composer.K()
                    if (changed || onClick === emptySlot) {
                        onClick = ActionRunner(target, 7, onDone)
                        composer.i0(onClick)
                    }
                    val onButtonClick = onClick as () -> Unit
                    composer.r(false)
                    // The button gets the resource string, the stored click handler and a modifier
                    // from c_2.m(modifier, 220f); the trailing 384 and 24 are passed through
                    // unchanged.
                    CommonComposables.primaryButton(
                        buttonText,
                        onButtonClick,
                        androidx.compose.foundation.layout.c_2.m(modifier, 220f),
                        false,
                        false,
                        composer,
                        384,
                        24,
                    )
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                }
                return Unit
            }
            5 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // The captures are handed on unchanged as CalendarContentLambda3 with kind 4,
                    // secondCapture as CalendarUiState and firstCapture as a () -> Unit, wrapped
                    // by b0.f_2.b and given to appFrame as its content.
                    CalendarLayout.appFrame(
                        b0.f_2.b(
                            composer,
                            -2000888507,
                            CalendarContentLambda3(secondCapture as CalendarUiState, 4, firstCapture as () -> Unit),
                        ),
                        composer,
                        6,
                    )
                }
                return Unit
            }
            6 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // The column modifier nests three calls on modifier: c_2.n with 0.0f and 480f,
                    // then c_2.c with 1.0f, then a_2.l with 0.0f and 40f.
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.c_2.c(
                            androidx.compose.foundation.layout.c_2.n(modifier, 0.0f, 480f, 1),
                            1.0f,
                        ),
                        0.0f,
                        40f,
                        1,
                    )
                    val alignment = f0.b_2.t
                    composer.W(-483455358)
                    val measurePolicy = y.s_2.a(y.j_2.c, alignment, composer)
                    // Emits the column layout node and applies its measure policy and locals.
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val nodeFactory = A0.i_2.b
                    val materializer = y0.S_2.i(columnModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, localMap)
                    val setKeyHash = A0.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, materializer, x0_2(composer), composer, 2058660585)
                    SharedComposables.image(
                        K4.l_2.D(2131230888, composer),
                        null,
                        androidx.compose.foundation.layout.c_2.j(modifier, 72f),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        432,
                        120,
                    )
                    m.w_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifier, 12f))
                    val titleStyle = Typography.title
                    val textColor = ColorTokens.current(composer).onBackground
                    // secondCapture is the title string, drawn with Typography.title and the
                    // onBackground colour. After it, firstCapture, cast to b0.a_2, is invoked
                    // through j to emit its own content inside the same column.
                    q3_2.b(
                        secondCapture as String,
                        null,
                        textColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        titleStyle,
                        composer,
                        0,
                        0,
                        65530,
                    )
                    (firstCapture as b0.a_2).j(composer, 0)
                    // Each r call closes something opened earlier in this branch, innermost first.
                    // The second call passes true while the others pass false, so both the count
                    // and the order of these four calls must match the openings above.
                    composer.r(false)
                    composer.r(true)
                    composer.r(false)
                    composer.r(false)
                }
                return Unit
            }
            7 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    composer.W(-483455358)
                    val measurePolicy = y.s_2.a(y.j_2.c, f0.b_2.s, composer)
                    // Emits the column layout node and applies its measure policy and locals.
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val nodeFactory = A0.i_2.b
                    val materializer = y0.S_2.i(modifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, localMap)
                    val setKeyHash = A0.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, materializer, x0_2(composer), composer, 2058660585)
                    // This group wraps the whole loop and is closed by the r(false) after T_2.x at
                    // the end of the branch.
                    composer.W(67535594)
                    // The cast to ArrayList<EventFile> is unchecked. An empty list still emits the
                    // column with no rows, and each file adds one clickable text row in list
                    // order.
                    for (file in secondCapture as ArrayList<EventFile>) {
                        val fileName = file.displayName()
                        val bodyStyle = Typography.body
                        val linkColor = ColorTokens.current(composer).link
                        val clickLabel = a.a_2.c0(2131820989, composer)
                        val role = com.google.crypto.tink.shaded.protobuf.T_2.h(0, -1633490746, composer)
                        val context = firstCapture as Context
                        // K and i0 run once per iteration, so each row keeps its own stored
                        // handler in loop order. With two files, the first row's
                        // ActionRunner(context, 24, file) holds file one and the second holds file
                        // two, each rebuilt when context or its file changes.
                        val changed = composer.h(context) or composer.h(file)
                        var onClick = composer.K()
                        if (changed || onClick === emptySlot) {
                            onClick = ActionRunner(context, 24, file)
                            composer.i0(onClick)
                        }
                        val onFileClick = onClick as () -> Unit
                        composer.r(false)
                        // The file name is drawn in the link colour. Its modifier passes modifier,
                        // the click label, role and handler to a_2.d, then a_2.l adds 4f.
                        q3_2.b(
                            fileName,
                            androidx.compose.foundation.layout.a_2.l(
                                androidx.compose.foundation.a_2.d(modifier, false, clickLabel, role, onFileClick, 1),
                                0.0f,
                                4f,
                                1,
                            ),
                            linkColor,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            bodyStyle,
                            composer,
                            0,
                            1572864,
                            65528,
                        )
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, false, true, false)
                    composer.r(false)
                }
                return Unit
            }
            8 -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // The style starts from Typography.body with the onSurface colour of the
                    // current tokens applied through I0.F_2.a; the other arguments are passed as
                    // shown.
                    val textStyle = I0.F_2.a(
                        Typography.body,
                        ColorTokens.current(composer).onSurface,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0,
                        0L,
                        null,
                        null,
                        0,
                        0,
                        16777214,
                    )
                    composer.W(-1633490746)
                    // secondCapture is an I0.e_2 text and firstCapture a (String) -> Unit.
                    // LinkClickHandler joins them into the (Int) -> Unit click handler, rebuilt
                    // when composer.f reports either one changed.
                    val annotatedText = secondCapture as I0.e_2
                    val textChanged = composer.f(annotatedText)
                    val onLinkClick = firstCapture as (String) -> Unit
                    val changed = textChanged or composer.f(onLinkClick)
                    var onClick = composer.K()
                    if (changed || onClick === emptySlot) {
                        onClick = LinkClickHandler(annotatedText, onLinkClick, 1)
                        composer.i0(onClick)
                    }
                    val onTextClick = onClick as (Int) -> Unit
                    composer.r(false)
                    // The text is cast from secondCapture a second time instead of reusing
                    // annotatedText; both refer to the same object.
                    G.c0_2.e(secondCapture as I0.e_2, null, textStyle, false, 0, 0, null, onTextClick, composer, 0, 122)
                }
                return Unit
            }
            else -> {
                val composer = p1 as T.p_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    // Any kind outside 0 through 8, negatives included, lands here. secondCapture
                    // must be a CalendarViewModel and firstCapture an OpenedCalendar, and the
                    // label from calendarLabel is drawn in Typography.body with onSurface.
                    CommonComposables.label(
                        CalendarLayout.calendarLabel(secondCapture as CalendarViewModel, firstCapture as OpenedCalendar),
                        Typography.body,
                        ColorTokens.current(composer).onSurface,
                        null,
                        composer,
                        48,
                        8,
                    )
                }
                return Unit
            }
        }
    }
}
