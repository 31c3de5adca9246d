/*
 * Implements a three-argument function whose output depends on kind. Each of kinds 0 to 7, and any
 * other value, draws a different piece of composable content through the composer passed as p2,
 * reading the four captured values with casts fixed for that kind. Kinds 1 to 3 draw a primary
 * button and one or two secondary buttons, kind 4 an upcoming-event banner, kinds 5 and 6 zone
 * controls, kind 7 account rows, kind 0 an agenda row and any other kind a text field. Handlers
 * are never built outright: each is read back from composer.K() and rebuilt only when a tested
 * input changed or the read value is the empty marker T.l_2.a, then passed to composer.i0, with
 * each such step placed between composer.W and composer.r(false). invoke always returns Unit.
 */
package app.calendar.ui

import Q.q3_2
import T.W_2
import T.p_2
import T.x0_2
import accounts.AccountViews
import actions.ActionRunner
import agenda.AgendaWidget
import ask.AskActions
import banner.BannerActionLambda
import common.AnswerLambda
import common.Buttons
import common.CancelLambda
import common.ChoiceLambda
import common.DateTexts
import common.DismissLambda
import common.Layouts
import common.StateLambda
import form.Forms
import lambdas.ClickLambda
import me.galvoza.calendar.core.AccountRow
import me.galvoza.calendar.core.CoreLambda
import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.SettingsDraft
import model.AccountSwitcher
import app.calendar.sync.CalendarViewModel
import model.UpcomingEvent
import settings.TextChangeLambda
import settings.ToggleContent
import settings.ZoneNames
import theme.AppTheme
import theme.AppType
import widget.WidgetParts
import java.time.DayOfWeek
import java.time.ZoneId

/**
 * Composable content lambdas shared by several screens; [kind] selects which
 * content is drawn and how the four captured values are read.
 */
@Suppress("UNCHECKED_CAST")
class SettingsScreenLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Maps the banner arguments onto the slots kind 4 reads, reordering them: event goes to first,
     * viewModel to second, formatter to third and runner to fourth.
     */
    constructor(
        event: W_2<*>,
        formatter: DateTexts,
        viewModel: CalendarViewModel,
        runner: ActionRunner,
    ) : this(event, viewModel, formatter, runner, 4)

    /**
     * Builds the kind 6 zone section, again reordered: viewModel lands in first, draft in second,
     * addOpen in third and zones in fourth.
     */
    constructor(
        zones: List<*>,
        viewModel: CalendarViewModel,
        draft: SettingsDraft,
        addOpen: W_2<*>,
    ) : this(viewModel, draft, addOpen, zones, 6)

    /**
     * p2 is always cast to p_2, and p1 is never read. Every kind except 0 and 4 reads p3 as an Int
     * of change bits. If the stored values do not match the casts for kind, the call fails at the
     * first mismatching cast.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            // Kind 0 never reads p3 and has no skip path. first is a Set, second the DayOfWeek,
            // third the DateTexts and fourth the event list.
            0 -> {
                // Widget row: day header, divider and the event columns.
                val composer = p2 as p_2
                val modifier = N1.m_2.a
                val headerModifier = a.a_2.g0(a.a_2.x(modifier), 160f)
                val formatter = third as DateTexts
                val day = second as DayOfWeek
                WidgetParts.DayHeader(first as Set<*>, day, formatter, headerModifier, composer, 0)
                WidgetParts.Divider(a.a_2.g0(modifier, 14f), composer, 0)
                // width is the value read through composer.k(N1.i_2.a) and converted by U0.g.a,
                // minus 32. A reading of 360 gives 328, and both the mapper and the column layout
                // receive it.
                val width = U0.g.a((composer.k(N1.i_2.a) as U0.g).a_3) - 32.0f
                // now is read on every invocation and passed to composer.e as one of the tested
                // inputs, next to the event list and the width.
                val now = System.currentTimeMillis()
                val rowHeight = AgendaWidget.rowHeight(composer)
                composer.W(-1746271574)
                val events = fourth as List<*>
                val invalid = composer.h(events) or composer.e(now) or composer.c(width)
                var mapper = composer.K()
                // The AgendaItemMapper is rebuilt from events, now and width when any of the three
                // tests reports true or the read value is the empty marker. Otherwise the stored
                // mapper is reused.
                if (invalid || mapper === T.l_2.a) {
                    mapper = AgendaItemMapper(events, now, width)
                    composer.i0(mapper)
                }
                composer.r(false)
                // Layouts.buildItems receives the same width as the mapper, together with the row
                // height from AgendaWidget. Its result becomes the items drawn by EventColumns
                // with the same formatter and width.
                val items = Layouts.buildItems(width, rowHeight, mapper as (Any?) -> Any?)
                val fillModifier = a.a_2.x(modifier)
                val fill = a2.d_2.a
                AgendaWidget.EventColumns(items, formatter, width, fillModifier.d(V1.t_2(fill)), false, composer, 24576, 0)
            }

            // Kind 1 draws a confirm button labelled by first, a String, and a cancel button.
            // second is the result callback, third the confirm action and fourth the close action.
            1 -> {
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                // Skip path: when p3 masked with 0x11 equals exactly 16 (bit 0x10 set, bit 0x01
                // clear) and composer.C() is true, only composer.P() runs. A p3 of 16 takes this
                // path, while 17 or 0 draws. Kinds 2, 3, 5, 6, 7 and the fallback open with the
                // same test.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    composer.W(-1746271574)
                    val onResult = second as (Any?) -> Any?
                    val onConfirm = third as () -> Any?
                    val onClose = fourth as () -> Any?
                    val invalid = composer.f(onResult) or composer.f(onConfirm) or composer.f(onClose)
                    var confirm = composer.K()
                    val empty = T.l_2.a
                    // All three callbacks are tested with composer.f, so a change to any of them
                    // rebuilds AnswerLambda variant 0 around them.
                    if (invalid || confirm === empty) {
                        confirm = AnswerLambda(onResult, onConfirm, onClose, 0)
                        composer.i0(confirm)
                    }
                    composer.r(false)
                    // The primary button's modifier is f0.l_2.a tagged with askAct through
                    // B0.Q_2.z. Kinds 2 and 3 use the same tag on their primary button.
                    val actModifier = B0.Q_2.z(f0.l_2.a, "askAct")
                    AskActions.PrimaryButton(first as String, confirm as () -> Any?, actModifier, false, true, false, composer, 24960, 40)
                    // Resource id 2131820585 labels the cancel button in kinds 1, 2 and 3 alike.
                    val cancelLabel = a.a_2.c0(2131820585, composer)
                    composer.W(-1633490746)
                    // CancelLambda captures only onResult and onConfirm, so only those two are
                    // tested. A new onClose alone keeps the stored cancel handler.
                    val cancelInvalid = composer.f(onResult) or composer.f(onConfirm)
                    var cancel = composer.K()
                    if (cancelInvalid || cancel === empty) {
                        cancel = CancelLambda(onResult, onConfirm, 0)
                        composer.i0(cancel)
                    }
                    composer.r(false)
                    AskActions.SecondaryButton(cancelLabel, cancel as () -> Any?, null, false, true, false, composer, 24576, 44)
                }
            }

            // Kind 2 draws two choice buttons and a cancel button. first is onResult, second
            // onDone, third onChoice and fourth onClose.
            2 -> {
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val firstLabel = a.a_2.c0(2131820597, composer)
                    composer.W(-1746271574)
                    val onResult = first as (Any?) -> Any?
                    val onDone = second as () -> Any?
                    val onChoice = third as (Any?) -> Any?
                    val invalid = composer.f(onResult) or composer.f(onDone) or composer.f(onChoice)
                    var firstClick = composer.K()
                    val empty = T.l_2.a
                    if (invalid || firstClick === empty) {
                        // ChoiceLambda variant 0 backs the primary button and variant 1 the first
                        // secondary button. Both capture the same three callbacks, so each is
                        // guarded by the same three tests in its own W/r step.
                        firstClick = ChoiceLambda(onResult, onDone, onChoice, 0)
                        composer.i0(firstClick)
                    }
                    composer.r(false)
                    AskActions.PrimaryButton(firstLabel, firstClick as () -> Any?, B0.Q_2.z(f0.l_2.a, "askAct"), false, false, false, composer, 384, 56)
                    val secondLabel = a.a_2.c0(2131820592, composer)
                    composer.W(-1746271574)
                    val secondInvalid = composer.f(onResult) or composer.f(onDone) or composer.f(onChoice)
                    var secondClick = composer.K()
                    if (secondInvalid || secondClick === empty) {
                        secondClick = ChoiceLambda(onResult, onDone, onChoice, 1)
                        composer.i0(secondClick)
                    }
                    composer.r(false)
                    AskActions.SecondaryButton(secondLabel, secondClick as () -> Any?, null, false, false, false, composer, 0, 60)
                    val cancelLabel = a.a_2.c0(2131820585, composer)
                    composer.W(-1746271574)
                    // The cancel step tests onResult and onDone before onClose is read from
                    // fourth. The handler it builds is AnswerLambda variant 3, where kind 1 uses
                    // variant 0.
                    val cancelChanged = composer.f(onResult) or composer.f(onDone)
                    val onClose = fourth as () -> Any?
                    val cancelInvalid = cancelChanged or composer.f(onClose)
                    var cancel = composer.K()
                    if (cancelInvalid || cancel === empty) {
                        cancel = AnswerLambda(onResult, onDone, onClose, 3)
                        composer.i0(cancel)
                    }
                    composer.r(false)
                    AskActions.SecondaryButton(cancelLabel, cancel as () -> Any?, null, false, true, false, composer, 24576, 44)
                }
            }

            // Kind 3: first is the result callback, second an ActionRunner, third the view model
            // and fourth a W_2 value passed to all three handlers.
            3 -> {
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val confirmLabel = a.a_2.c0(2131820596, composer)
                    composer.W(-1224400529)
                    val onResult = first as (Any?) -> Any?
                    val runner = second as ActionRunner
                    val viewModel = third as CalendarViewModel
                    // Callbacks are compared with composer.f and the runner and view model with
                    // composer.h. Kinds 1, 2, 3 and 7 split their tests in the same way.
                    val invalid = composer.f(onResult) or composer.h(runner) or composer.h(viewModel)
                    var confirm = composer.K()
                    val empty = T.l_2.a
                    val state = fourth as W_2<*>
                    if (invalid || confirm === empty) {
                        // ClickLambda variant 1 captures onResult, runner, state and viewModel.
                        // The new instance is handed to composer.i0 and then used directly as
                        // confirm.
                        val lambda = ClickLambda(onResult, runner, state, viewModel, 1)
                        composer.i0(lambda)
                        confirm = lambda
                    }
                    composer.r(false)
                    AskActions.PrimaryButton(confirmLabel, confirm as () -> Any?, B0.Q_2.z(f0.l_2.a, "askAct"), false, false, false, composer, 384, 56)
                    val otherLabel = a.a_2.c0(2131820748, composer)
                    composer.W(-1746271574)
                    // The second button's StateLambda is guarded by onResult and viewModel and
                    // also captures state.
                    val otherInvalid = composer.f(onResult) or composer.h(viewModel)
                    var other = composer.K()
                    if (otherInvalid || other === empty) {
                        other = StateLambda(onResult, viewModel, state, 0)
                        composer.i0(other)
                    }
                    composer.r(false)
                    AskActions.SecondaryButton(otherLabel, other as () -> Any?, null, false, false, true, composer, 196608, 28)
                    val cancelLabel = a.a_2.c0(2131820585, composer)
                    composer.W(-1633490746)
                    // DismissLambda takes its variant number first, then state and onResult. Only
                    // onResult is tested before rebuilding it.
                    val cancelInvalid = composer.f(onResult)
                    var cancel = composer.K()
                    if (cancelInvalid || cancel === empty) {
                        cancel = DismissLambda(0, state, onResult)
                        composer.i0(cancel)
                    }
                    composer.r(false)
                    AskActions.SecondaryButton(cancelLabel, cancel as () -> Any?, null, false, true, false, composer, 24576, 44)
                }
            }

            // Kind 4 ignores p3. When the event state holds null it makes no composer calls at
            // all.
            4 -> {
                // Banner for the next event, with an optional action button.
                val composer = p2 as p_2
                // The state's value is cast to UpcomingEvent?, so a value of another type fails
                // here instead of being skipped.
                val value = (first as W_2<*>).value as UpcomingEvent?
                if (value != null) {
                    val background = androidx.compose.foundation.layout.c_2.f(
                        androidx.compose.foundation.a_2.a(
                            Layouts.clip(f0.l_2.a, F.e_2.a),
                            AppTheme.colors(composer).banner,
                            l0.D_2.a,
                        ),
                        48f, 0.0f, 2,
                    )
                    val padding = 20f
                    val action = value.action
                    // The end padding depends on the action: 20 on both sides when there is no
                    // action, or 20 at the start and 6 at the end when an action button follows.
                    val padded = androidx.compose.foundation.layout.a_2.n(
                        background, padding, 0.0f, if (action == null) padding else 6f, 0.0f, 10,
                    )
                    composer.W(1849434622)
                    var semantics = composer.K()
                    val empty = T.l_2.a
                    // CoreLambda(15) has no tested inputs. It is built only when the read value is
                    // the empty marker and is reused on every later pass.
                    if (semantics === empty) {
                        semantics = CoreLambda(15)
                        composer.i0(semantics)
                    }
                    composer.r(false)
                    val rowModifier = G0.m_2.b(padded, false, semantics as (Any?) -> Any?)
                    val vertical = f0.b_2.q
                    // From here through skippable.i, the measure policy, locals and key hash are
                    // written through the composer. composer.O selects composer.m(factory) over
                    // composer.l0(). The key hash is written again only when composer.O is true or
                    // composer.K() differs from it.
                    composer.W(693286680)
                    val measurePolicy = y.V_2.a(y.j_2.a, vertical, composer)
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val locals = composer.n()
                    val factory = A0.i_2.b
                    val skippable = y0.S_2.i(rowModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, locals)
                    val setKeyHash = A0.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    skippable.i(x0_2(composer), composer, 0)
                    composer.W(2058660585)
                    // The start instant is moved into ZoneId.systemDefault() before its date is
                    // taken, so the weekday and date shown follow the device zone.
                    val zone = ZoneId.systemDefault()
                    val start = value.start
                    val date = start.atZone(zone).toLocalDate()
                    composer.W(-807327256)
                    var title = value.title
                    if (title == null) {
                        // No title of its own: show weekday, date and time range.
                        val dayOfWeek = date.dayOfWeek
                        // Four arguments fill string 2131820974 through a.a_2.d0, in this order:
                        // the weekday name, the date with pattern dMMM, the start time and the end
                        // time.
                        val formatter = third as DateTexts
                        val args = arrayOf<Any?>(
                            formatter.dayName(dayOfWeek),
                            formatter.format("dMMM", date),
                            formatter.time(start),
                            formatter.time(value.end),
                        )
                        title = a.a_2.d0(2131820974, args, composer)
                    }
                    composer.r(false)
                    val style = AppType.body
                    // The title is drawn with AppType.body in the onBanner colour, matching the
                    // banner background set above.
                    q3_2.b(
                        title, null, AppTheme.colors(composer).onBanner, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, style, composer, 0, 0, 65530,
                    )
                    composer.W(-807320340)
                    // The action button appears only for a non-null action. Its BannerActionLambda
                    // is rebuilt when viewModel, runner or the action itself changes.
                    if (action != null) {
                        val actionLabel = a.a_2.c0(2131820598, composer)
                        composer.W(-1746271574)
                        val viewModel = second as CalendarViewModel
                        val runner = fourth as ActionRunner
                        val invalid = composer.h(viewModel) or composer.h(runner) or composer.h(action)
                        var onClick = composer.K()
                        if (invalid || onClick === empty) {
                            onClick = BannerActionLambda(viewModel, runner, action as (Any?) -> Any?)
                            composer.i0(onClick)
                        }
                        composer.r(false)
                        // In a dark theme the label uses the palette accent. Otherwise it uses the
                        // fixed colour that l0.D_2.c builds from the constant.
                        Buttons.TextAction(
                            actionLabel, onClick as () -> Any?, null, false, false,
                            if (AppTheme.colors(composer).isDark) AppTheme.palette.accent else l0.D_2.c(4290291455L),
                            null, composer, 0, 92,
                        )
                    }
                    // T_2.x and the composer.r(false) after it are the last calls of the row
                    // block. Both stay inside the null check, so a null event makes none of the
                    // row's calls.
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, false, true, false)
                    composer.r(false)
                }
            }

            // Kind 5 draws a button for one extra zone. first is the OtherZone, second the view
            // model, third the draft and fourth the full zone list.
            5 -> {
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val icon = z2.M.e0()
                    val zone = first as OtherZone
                    // ZoneNames.label turns the zone id into the single argument of string
                    // 2131821016.
                    val args = arrayOf<Any?>(ZoneNames.label(zone.id()))
                    val text = a.a_2.d0(2131821016, args, composer)
                    composer.W(-1224400529)
                    val viewModel = second as CalendarViewModel
                    val draft = third as SettingsDraft
                    val zones = fourth as List<*>
                    // All four objects, the zone included, are tested. Changing the list, the
                    // draft, the view model or the zone rebuilds ClickLambda variant 3.
                    val invalid = composer.h(viewModel) or composer.h(draft) or composer.h(zones) or composer.h(zone)
                    var onClick = composer.K()
                    if (invalid || onClick === T.l_2.a) {
                        onClick = ClickLambda(zones, zone, viewModel, draft, 3)
                        composer.i0(onClick)
                    }
                    composer.r(false)
                    Buttons.IconAction(icon, text, onClick as () -> Any?, null, AppTheme.colors(composer).secondary, composer, 0, 8)
                }
            }

            // Kind 6 comes from the second constructor. first is the view model, second the draft,
            // third the addOpen state and fourth the zone list.
            6 -> {
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    composer.W(661570064)
                    val zones = fourth as List<*>
                    // The list group appears only for a non-empty list. Worked through both
                    // checks: 0 zones show the add toggle alone, 1 zone shows both groups, and 2
                    // or more show only the list. The hint caption is always drawn.
                    if (!zones.isEmpty()) {
                        val draft = second as SettingsDraft
                        val viewModel = first as CalendarViewModel
                        // ZoneGroupContent variant 3 is wrapped by b0.f_2.b with key 928925733 and
                        // passed as the group's content.
                        Forms.FormGroup(48, 1, composer, b0.f_2.b(composer, 928925733, ZoneGroupContent(zones, viewModel, draft, 3)), null)
                    }
                    composer.r(false)
                    composer.W(661582968)
                    // Adding another zone is only offered while fewer than two exist.
                    if (zones.size < 2) {
                        val addOpen = third as W_2<*>
                        Forms.FormGroup(48, 1, composer, b0.f_2.b(composer, -356201714, ToggleContent(0, addOpen)), null)
                    }
                    composer.r(false)
                    val hint = a.a_2.c0(2131821260, composer)
                    val style = AppType.caption
                    val color = AppTheme.colors(composer).secondary
                    q3_2.b(
                        hint, androidx.compose.foundation.layout.a_2.l(f0.l_2.a, 4f, 0.0f, 2), color, 0L, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 65528,
                    )
                }
            }

            // Kind 7: first must be an ArrayList of AccountRow, second the result callback, third
            // the done callback and fourth an AccountSwitcher.
            7 -> {
                // One clickable row per account; every row after the first shows a divider.
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    (first as ArrayList<*>).forEachIndexed { index, item ->
                        val row = item as AccountRow
                        val showDivider = index > 0
                        val modifier = f0.l_2.a
                        val role = G0.h_2(0)
                        // Each row has its own W/r step. Its handler is tested against that row as
                        // well as the shared callbacks and the switcher, so every row gets its own
                        // ClickLambda variant 5.
                        composer.W(-1224400529)
                        val onResult = second as (Any?) -> Any?
                        val onDone = third as () -> Any?
                        val rowChanged = composer.f(onResult) or composer.f(onDone) or composer.h(row)
                        val switcher = fourth as AccountSwitcher
                        val invalid = rowChanged or composer.h(switcher)
                        var onClick = composer.K()
                        if (invalid || onClick === T.l_2.a) {
                            onClick = ClickLambda(onResult, onDone, row, switcher, 5)
                            composer.i0(onClick)
                        }
                        composer.r(false)
                        // The click handler is attached to the row modifier through
                        // foundation.a_2.d with the role from G0.h_2(0), then tagged
                        // switchAccount. AccountContent variant 4 supplies the row body.
                        AccountViews.AccountItem(
                            row, showDivider,
                            B0.Q_2.z(
                                androidx.compose.foundation.a_2.d(modifier, false, null, role, onClick as () -> Any?, 3),
                                "switchAccount",
                            ),
                            b0.f_2.b(composer, -1301842666, AccountContent(4, row)), composer, 3072, 0,
                        )
                    }
                }
            }

            else -> {
                // URL text field bound to the text state.
                val composer = p2 as p_2
                // Any kind outside 0 to 7 lands here. first goes to focus a_2.a, second is the
                // edited text state, third a second state and fourth the target given to
                // TextChangeLambda.
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val text = second as W_2<*>
                    // The state's value is cast to String, so a null or non-string value fails at
                    // this line.
                    val value = text.value as String
                    val modifier = androidx.compose.ui.focus.a_2.a(f0.l_2.a, first as j0.j_2)
                    val keyboard = G.f0_2(0, 5, 0, 24)
                    composer.W(-1746271574)
                    val other = third as W_2<*>
                    // The handler is rebuilt only when text or other changes or the read value is
                    // the empty marker. fourth is read only during that rebuild.
                    val invalid = composer.f(text) or composer.f(other)
                    var onChange = composer.K()
                    if (invalid || onChange === T.l_2.a) {
                        val target = fourth as W_2<*>
                        onChange = TextChangeLambda(target, text, other, 1)
                        composer.i0(onChange)
                    }
                    composer.r(false)
                    Forms.FormTextField(value, "https://", modifier, false, null, 0, keyboard, onChange as (Any?) -> Any?, composer, 1575984, 48)
                }
            }
        }
        // Every kind ends here, so callers always get Unit, whether content was drawn or the skip
        // path was taken.
        return Unit
    }
}
