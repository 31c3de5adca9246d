/*
 * Draws one of four Compose pieces, picked by initialSessionCount when invoke runs: a form with an
 * error line and a footnote, a clickable form row, a card for an upcoming slot, or a bar that sums
 * up unsaved settings changes. Each constructor fills the same five untyped fields, and the chosen
 * branch casts each field back to the type that its constructor stored. Click handlers are built
 * only when the value read back from the composer is the empty marker or one of their inputs has
 * changed; otherwise the stored instance is reused. invoke always returns Unit.
 */
package app.calendar.ui3

import Q.q3_2
import actions.ActionRunner
import android.content.Context
import com.google.crypto.tink.shaded.protobuf.T_2
import content.GroupContent
import detail.DetailHandlers
import detail.DetailIcons
import detail.SemanticsBlocks
import drafts.DraftHandlers
import forms.Forms
import handlers.ClickHandlers
import icons.IconCache
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft
import theme.AppTheme
import theme.AppTypography
import app.calendar.sync.CalendarViewModel
import viewmodel.UpcomingSlot
import widgets.AppIcons
import widgets.Buttons
import widgets.Formatter
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId

// One class for several composable bodies; initialSessionCount selects which one runs.
class SessionsContent : Function3<Any?, Any?, Any?, Any> {
    /**
     * Picks the branch in invoke. The five-argument constructors fix it at 2 and 0, and the
     * six-argument one takes it from its last parameter, which reaches branch 1 or the default
     * branch.
     */
    @JvmField val initialSessionCount: Int
    /**
     * Holds a different state per branch. Branch 0 passes it to GroupContent, branch 1 asks
     * SessionsFlags.isBusy about it, branch 2 reads its value as an UpcomingSlot?, and the default
     * branch captures it in the apply handler.
     */
    @JvmField val requestedCalendarMode: T.W_2
    /**
     * The field names don't match the contents, which change with the branch: a j0.j_2 handle in
     * branch 0, an ActionRunner in branch 1, a Formatter in branch 2 and a SettingsDraft in the
     * default branch. invoke casts each field with as, so a value of the wrong type throws
     * ClassCastException when it is drawn.
     */
    @JvmField val dayFormatter: Any?
    @JvmField val metrics: Any?
    @JvmField val colors: Any?
    @JvmField val timeFormatter: Any?

    constructor(state: T.W_2, formatter: Formatter, runner: ActionRunner, viewModel: CalendarViewModel, pending: T.W_2) {
        // Sets up the upcoming-slot card. The runner goes into metrics, the view model into colors
        // and the pending state into timeFormatter, which are the fields branch 2 casts back to
        // those types.
        initialSessionCount = 2
        requestedCalendarMode = state
        dayFormatter = formatter
        metrics = runner
        colors = viewModel
        timeFormatter = pending
    }

    /**
     * Sets up the form group. The error state goes into timeFormatter, the content state into
     * metrics and the section state into colors, matching the casts in branch 0.
     */
    constructor(handle: j0.j_2, state: T.W_2, errorState: T.W_2, contentState: T.W_2, sectionState: T.W_2) {
        initialSessionCount = 0
        dayFormatter = handle
        requestedCalendarMode = state
        timeFormatter = errorState
        metrics = contentState
        colors = sectionState
    }

    /**
     * kind becomes the branch selector. Branch 1 reads these fields as ActionRunner,
     * CalendarViewModel, OpenedCalendar and Context. The default branch reads them as
     * SettingsDraft, CalendarViewModel, ActionRunner and r0.a_2.
     */
    constructor(first: Any?, viewModel: CalendarViewModel, third: Any?, fourth: Any?, state: T.W_2, kind: Int) {
        initialSessionCount = kind
        dayFormatter = first
        timeFormatter = viewModel
        metrics = third
        colors = fourth
        requestedCalendarMode = state
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any {
        val rowScope = y.W_2.a
        val modifier = f0.l_2.a
        val state = requestedCalendarMode
        val empty = T.l_2.a
        when (initialSessionCount) {
            0 -> {
                val composer = o1 as T.p_2
                val changed = (o2 as Number).toInt()
                // Worked case: changed = 16 gives 16 and 0x11 = 16, so the body is skipped when
                // composer.C() is true. changed = 17 gives 17, so the body always draws.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val title = a.a_2.c0(2131820874, composer)
                    val contentState = metrics as T.W_2
                    val handle = dayFormatter as j0.j_2
                    val errorState = timeFormatter as T.W_2
                    Forms.FormGroup(48, 0, composer, b0.f_2.b(composer, 1669724138, GroupContent(handle, state, errorState, contentState, 8)), title)
                    // The error line appears only while the error state holds a non-null String.
                    // The W call before it and the r(false) after it enclose it whether or not it
                    // is shown.
                    val error = errorState.value as String?
                    composer.W(-1898015298)
                    if (error != null) {
                        FormTexts.errorMessage(error, composer, 0)
                    }
                    composer.r(false)
                    val sectionState = colors as T.W_2
                    Forms.FormGroup(48, 1, composer, b0.f_2.b(composer, -462525215, SectionContent(5, sectionState)), null)
                    FormTexts.footnote(a.a_2.c0(2131820878, composer), composer, 0)
                }
            }
            1 -> {
                val composer = o1 as T.p_2
                val changed = (o2 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val title = a.a_2.c0(2131820643, composer)
                    // The row can be clicked only when SessionsFlags.isBusy reports false for the
                    // state. Its look is still drawn the same way when it is disabled.
                    val enabled = !SessionsFlags.isBusy(state)
                    val role = G0.h_2(0)
                    composer.W(-1224400529)
                    val runner = dayFormatter as ActionRunner
                    val viewModel = timeFormatter as CalendarViewModel
                    val calendar = metrics as OpenedCalendar
                    val context = colors as Context
                    // The four h checks are joined with or, not ||, so every check runs even after
                    // an earlier one returns true. A change in any of the four inputs rebuilds the
                    // ClickHandlers, so the click never acts on an old calendar or context.
                    val invalid = composer.h(runner) or composer.h(viewModel) or composer.h(calendar) or composer.h(context)
                    var onClick = composer.K()
                    if (invalid || onClick === empty) {
                        onClick = ClickHandlers(runner, viewModel, calendar, context, 6)
                        composer.i0(onClick)
                    }
                    composer.r(false)
                    Forms.FormRow(title, androidx.compose.foundation.a_2.d(modifier, enabled, null, role, onClick as Function0<Unit>, 2), false,
                        AppTheme.colors(composer).accent, null, null, composer, 384, 48)
                }
            }
            2 -> {
                val composer = o1 as T.p_2
                // With no slot, this branch draws nothing, and unlike branches 0 and 1 it never
                // checks the skip flags.
                val slot = state.value as UpcomingSlot?
                if (slot != null) {
                    val zone = ZoneId.systemDefault()
                    val start: Instant = slot.start
                    // The weekday comes from the device's default zone, not from UTC. For example,
                    // an instant late on a Sunday in UTC counts as Monday in a zone a few hours
                    // ahead.
                    val dayOfWeek: DayOfWeek = start.atZone(zone).dayOfWeek
                    val fillWidth = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                    composer.W(1849434622)
                    var semantics = composer.K()
                    // The semantics lambda has no inputs to check, so it is created once and kept
                    // on every later pass.
                    if (semantics === empty) {
                        semantics = SemanticsBlocks(28)
                        composer.i0(semantics)
                    }
                    composer.r(false)
                    val rowModifier = G0.m_2.b(fillWidth, true, semantics as Function1<Any?, Unit>)
                    // Row layout
                    val spacing = y.j_2.g(6f)
                    val alignment = f0.b_2.q
                    composer.W(693286680)
                    val rowPolicy = y.V_2.a(spacing, alignment, composer)
                    composer.W(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.n()
                    val createNode = A0.i_2.b
                    val rowContent = y0.S_2.i(rowModifier)
                    composer.Z()
                    // When composer.O is true, a new node is created through createNode. Otherwise
                    // the existing node is reused, and the policy, locals and hash setters below
                    // then update it.
                    if (composer.O) {
                        composer.m(createNode)
                    } else {
                        composer.l0()
                    }
                    val setPolicy = A0.i_2.e
                    T.q_2.S(composer, setPolicy, rowPolicy)
                    val setLocals = A0.i_2.d
                    T.q_2.S(composer, setLocals, rowLocals)
                    val setHash = A0.i_2.f
                    // The hash setter runs only when composer.O is true or the value read back
                    // differs from rowHash, which avoids writing it again on every pass.
                    if (composer.O || composer.K() != rowHash) {
                        T_2.t(rowHash, composer, rowHash, setHash)
                    }
                    T_2.u(0, rowContent, T.x0_2(composer), composer, 2058660585)
                    val icon = AppIcons.upcoming()
                    val tint = AppTheme.colors(composer).accent
                    Q.k1_2.b(icon, null, androidx.compose.foundation.layout.c_2.j(modifier, 18f), tint, composer, 432, 0)
                    // The column gets the row's leftover width through rowScope.a, so the link
                    // button placed after it stays at its own size.
                    val weighted = rowScope.a(modifier, true)
                    // Column layout
                    composer.W(-483455358)
                    val columnPolicy = y.s_2.a(y.j_2.c, f0.b_2.s, composer)
                    composer.W(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnContent = y0.S_2.i(weighted)
                    composer.Z()
                    if (composer.O) {
                        composer.m(createNode)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, setPolicy, columnPolicy)
                    T.q_2.S(composer, setLocals, columnLocals)
                    if (composer.O || composer.K() != columnHash) {
                        T_2.t(columnHash, composer, columnHash, setHash)
                    }
                    T_2.u(0, columnContent, T.x0_2(composer), composer, 2058660585)
                    val heading = a.a_2.c0(2131820857, composer)
                    val headingStyle = AppTypography.titleStyle
                    q3_2.b(heading, null, AppTheme.colors(composer).accent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        headingStyle, composer, 0, 1572864, 65530)
                    // The order is weekday name, start time, then end time, passed by position to
                    // a.a_2.d0.
                    val args = arrayOfNulls<Any>(3)
                    val formatter = dayFormatter as Formatter
                    args[0] = formatter.dayName(dayOfWeek)
                    args[1] = formatter.time(start)
                    args[2] = formatter.time(slot.end)
                    val period = a.a_2.d0(2131820853, args, composer)
                    val bodyStyle = AppTypography.bodyStyle
                    q3_2.b(period, null, AppTheme.colors(composer).secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        bodyStyle, composer, 0, 1572864, 65530)
                    T_2.x(composer, false, true, false, false)
                    composer.W(1205024228)
                    // The link button appears only when the slot carries an AgendaItem. Its W and
                    // r(false) calls still run when it is absent.
                    val item: AgendaItem? = slot.item
                    if (item != null) {
                        val label = a.a_2.c0(2131820598, composer)
                        composer.W(-1224400529)
                        val runner = metrics as ActionRunner
                        val viewModel = colors as CalendarViewModel
                        // pending is not among the checked inputs. It is captured only when the
                        // handler is rebuilt, so a different pending state object on its own
                        // leaves the old handler in place.
                        val invalid = composer.h(runner) or composer.h(viewModel) or composer.h(item)
                        var onClick = composer.K()
                        if (invalid || onClick === empty) {
                            val pending = timeFormatter as T.W_2
                            onClick = ClickHandlers(runner, pending, viewModel, item, 8)
                            composer.i0(onClick)
                        }
                        composer.r(false)
                        Buttons.linkButton(label, onClick as Function0<Unit>, null, false, false, 0L, null, composer, 0, 124)
                    }
                    T_2.x(composer, false, false, true, false)
                    composer.r(false)
                }
            }
            else -> {
                val composer = o1 as T.p_2
                // The same 16 sets the corner radius of the shape, the side padding of the
                // shadowed box and the start and end padding of the bar.
                val padding = 16f
                val shape = F.e_2.a(padding)
                val shadowed = A2.C_2.E(
                    androidx.compose.foundation.layout.c_2.c(androidx.compose.foundation.layout.a_2.k(modifier, padding, 8f), 1.0f),
                    6f, shape, false, l0.D_2.b(856821299), l0.D_2.b(856821299), 4
                )
                val background: Long
                // Each background colour opens its own W group key, so switching between dark and
                // light is told apart before the shared r(false) runs.
                if (AppTheme.colors(composer).isDark) {
                    composer.W(335492597)
                    background = AppTheme.colors(composer).surfaceDark
                } else {
                    composer.W(335493169)
                    background = AppTheme.colors(composer).surfaceLight
                }
                composer.r(false)
                val barModifier = androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.layout.c_2.f(
                        m.w_2.b(androidx.compose.foundation.a_2.a(shadowed, background, shape), 0.5f,
                            l0.s_2.b(0.6f, AppTheme.colors(composer).outline), shape),
                        60f, 0.0f, 2
                    ),
                    padding, 0.0f, 10f, 0.0f, 10
                )
                // Row layout
                val spacing = y.j_2.g(4f)
                val alignment = f0.b_2.q
                composer.W(693286680)
                val rowPolicy = y.V_2.a(spacing, alignment, composer)
                composer.W(-1323940314)
                val rowHash = composer.P
                val rowLocals = composer.n()
                val createNode = A0.i_2.b
                val rowContent = y0.S_2.i(barModifier)
                composer.Z()
                if (composer.O) {
                    composer.m(createNode)
                } else {
                    composer.l0()
                }
                val setPolicy = A0.i_2.e
                T.q_2.S(composer, setPolicy, rowPolicy)
                val setLocals = A0.i_2.d
                T.q_2.S(composer, setLocals, rowLocals)
                val setHash = A0.i_2.f
                if (composer.O || composer.K() != rowHash) {
                    T_2.t(rowHash, composer, rowHash, setHash)
                }
                T_2.u(0, rowContent, T.x0_2(composer), composer, 2058660585)
                val draft = dayFormatter as SettingsDraft
                val summary: String
                // changeCount() is called up to three times here. With 3 changes, it is both the
                // plural quantity and the single format argument, giving the form for 3. With 0
                // changes, the fixed string 2131821091 is used instead.
                if (draft.changeCount() > 0) {
                    composer.W(663736407)
                    summary = a.a_2.S(2131689503, draft.changeCount(), arrayOf<Any>(draft.changeCount()), composer)
                    composer.r(false)
                } else {
                    summary = T_2.l(composer, 663739056, 2131821091, composer, false)
                }
                val labelStyle = AppTypography.labelStyle
                val labelColor = AppTheme.colors(composer).secondaryText
                val weighted = rowScope.a(modifier, true)
                composer.W(1849434622)
                var semantics = composer.K()
                if (semantics === empty) {
                    semantics = SessionsSemantics(1)
                    composer.i0(semantics)
                }
                composer.r(false)
                Buttons.label(summary, labelStyle, labelColor, G0.m_2.b(weighted, false, semantics as Function1<Any?, Unit>), composer, 0, 0)
                composer.W(663745599)
                // The save and apply controls exist only while the draft has at least one change.
                // With none, only the summary label fills the bar.
                if (draft.changeCount() > 0) {
                    val saveLabel = a.a_2.c0(2131821082, composer)
                    composer.W(-1633490746)
                    val viewModel = timeFormatter as CalendarViewModel
                    val invalid = composer.h(viewModel) or composer.h(draft)
                    var onSave = composer.K()
                    if (invalid || onSave === empty) {
                        onSave = DraftHandlers(viewModel, 27, draft)
                        composer.i0(onSave)
                    }
                    composer.r(false)
                    // Save is disabled while viewModel.busy is true. The handler is rebuilt only
                    // when the view model or the draft changes.
                    Buttons.linkButton(saveLabel, onSave as Function0<Unit>, null, !(viewModel.busy.value as Boolean), false,
                        AppTheme.colors(composer).secondaryText, null, composer, 0, 84)
                    // busy is read again here, so the save button and the choice below are based
                    // on two separate reads of the same value.
                    if (viewModel.busy.value as Boolean) {
                        composer.W(663752424)
                        // Box layout holding the progress indicator
                        val boxModifier = androidx.compose.foundation.layout.c_2.k(modifier, 84f, 48f)
                        val center = f0.b_2.k
                        composer.W(733328855)
                        val boxPolicy = y.o_2.c(center, false, composer)
                        composer.W(-1323940314)
                        val boxHash = composer.P
                        val boxLocals = composer.n()
                        val boxContent = y0.S_2.i(boxModifier)
                        composer.Z()
                        if (composer.O) {
                            composer.m(createNode)
                        } else {
                            composer.l0()
                        }
                        T.q_2.S(composer, setPolicy, boxPolicy)
                        T.q_2.S(composer, setLocals, boxLocals)
                        if (composer.O || composer.K() != boxHash) {
                            T_2.t(boxHash, composer, boxHash, setHash)
                        }
                        T_2.u(0, boxContent, T.x0_2(composer), composer, 2058660585)
                        Q.t2_2.a(androidx.compose.foundation.layout.c_2.j(modifier, 22f), AppTheme.colors(composer).accent, 2f, 0L, 0, composer,
                            390)
                        T_2.x(composer, false, true, false, false)
                        composer.r(false)
                    } else {
                        composer.W(663758388)
                        val applyLabel = a.a_2.c0(2131820596, composer)
                        composer.W(-1224400529)
                        val runner = metrics as ActionRunner
                        val feedback = colors as r0.a_2
                        // state is captured by the apply handler but is not checked, so only a
                        // change in the runner, the view model or the feedback object rebuilds it.
                        val changedKeys = composer.h(runner) or composer.h(viewModel) or composer.h(feedback)
                        var onApply = composer.K()
                        if (changedKeys || onApply === empty) {
                            onApply = ClickHandlers(runner, viewModel, feedback, state, 9)
                            composer.i0(onApply)
                        }
                        composer.r(false)
                        Buttons.filledButton(applyLabel, onApply as Function0<Unit>, false, composer, 0, 4)
                        composer.r(false)
                    }
                }
                T_2.x(composer, false, false, true, false)
                composer.r(false)
            }
        }
        // Every branch ends here, including the skipped cases and a null slot, so callers always
        // get Unit back.
        return Unit
    }
}
