/*
 * Renders one of ten UI bodies chosen by caseIndex, casting input and extra to the values that
 * body needs and casting scope, composerArg and flagsArg to the types it expects. Cases 0 to 2
 * build weekday cells, agenda rows and a sized box with a label. Cases 3 to 8 and the fallback
 * draw sheet, settings and form content. Most bodies skip drawing and call composer.P() instead
 * when the flag bits say so and composer.C() returns true. Callbacks and semantics lambdas are
 * kept through composer.K() and composer.i0, and are rebuilt only when the sentinel T.l_2.a comes
 * back or, in some cases, composer.f reports a changed value.
 */
package app.calendar.ui

import app.calendar.actions.ClickAction
import app.calendar.agenda.AgendaRow
import app.calendar.components.PrimaryButton
import app.calendar.components.ShareTarget
import app.calendar.components.SheetSpacer
import app.calendar.form.FormDropdown
import app.calendar.form.FormTextField
import app.calendar.form.FormTextRow
import app.calendar.layout.WeekdayCell
import app.calendar.model.CalendarsViewModel
import app.calendar.model.ShareMode
import app.calendar.settings.CalendarNameField
import app.calendar.settings.CalendarRow
import app.calendar.settings.SettingsContent
import app.calendar.settings.StateSetter
import app.calendar.settings.dropdownOptions
import app.calendar.theme.AppTheme
import app.calendar.theme.AppTypography
import app.calendar.widget.ColorDot
import app.calendar.ui3.StateUpdater
import app.calendar.ui.WidgetTheme
import app.calendar.widget.weekDaysFrom
import java.time.DayOfWeek
import me.galvoza.calendar.core.CoreAction
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.OpenedCalendar

// Composable content bodies; caseIndex selects which one runs, input and extra are its captured values.
class CalendarContent(
    private val input: Any?,
    private val caseIndex: Int,
    private val extra: Any?
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Every branch casts its arguments unchecked, so a mismatched input, extra or scope type
     * throws ClassCastException at the cast. Any caseIndex other than 0 to 8, including a negative
     * one, falls to the title-and-dropdown branch.
     */
    override fun invoke(scope: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val rowScope = scope as V1.r_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                // One WeekdayCell is drawn for each day returned by weekDaysFrom for the starting
                // DayOfWeek in input. Each cell gets a WidgetCellContent built from the theme in
                // extra and that day.
                for (day in weekDaysFrom(input as DayOfWeek)) {
                    // flags and 0xe or 0x30 parses as (flags and 0xe) or 0x30, keeping bits 1 to 3
                    // of the caller's flags and always setting 0x30. For flags 0x1F that gives
                    // 0x0E or 0x30 = 0x3E.
                    WeekdayCell(
                        rowScope,
                        b0.f_2.b(composer, -1732688020, WidgetCellContent(extra as WidgetTheme, 1, day)),
                        composer,
                        flags and 0xe or 0x30
                    )
                }
            }
            1 -> {
                val columnScope = scope as V1.h_2
                val composer = composerArg as T.p_2
                (flagsArg as Number).toInt()
                val entries = input as List<*>
                // At most eight rows are drawn. With 10 entries, indices 0 to 7 render and only
                // the first gets true for i == 0. The entries.size == 1 argument is false because
                // it tests the full list, not the taken part. An empty list draws nothing.
                entries.take(8).forEachIndexed { i, entry ->
                    AgendaRow(entry as AgendaEntry, extra as WidgetTheme, false, i == 0, entries.size == 1, composer, 384)
                }
            }
            2 -> {
                val rowScope = scope as V1.r_2
                val composer = composerArg as T.p_2
                (flagsArg as Number).toInt()
                val glanceModifier = N1.m_2.a
                val entries = input as List<*>
                // The value passed to g0 grows by 7 for each entry after the first: 1 entry gives
                // 13, 3 entries give (3 - 1) * 7 + 13 = 27, and an empty list gives 6. The value
                // passed to H stays fixed at 13f.
                A2.C_2.a(
                    a.a_2.H(a.a_2.g0(glanceModifier, ((entries.size - 1) * 7 + 13).toFloat()), 13f),
                    null,
                    b0.f_2.b(composer, 1814914545, WidgetBoxContent(0, entries)),
                    composer,
                    384,
                    2
                )
                val padding = K4.l_2.C(glanceModifier, 6f, 0.0f, 4f, 0.0f, 10)
                val textColor = WidgetText.textColor
                val style = WidgetText.textStyle(WidgetText.labelColor, w4.w0_2.L(12), 700)
                // extra is the label text, drawn after the box with the style from
                // WidgetText.textStyle.
                Y2.a_2.f(extra as String, padding, style, 1, composer, 3072, 0)
            }
            3 -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                // (flags and 0x11) == 16 holds only when bit 0x10 is set and bit 0x01 is clear.
                // Flags 0x10 gives 16, so if composer.C() is true only composer.P() runs. Flags
                // 0x11 gives 17 and always draws. The same check guards cases 4 to 8 and the
                // fallback.
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    // The modifier is built inside out. The innermost call applies 1.0f to the
                    // base f0.l_2.a. Then come k4.a_2.C with a value from k4.a_2.z(0, 1,
                    // composer), the two foundation.layout calls carrying 24f and 8f, n.c_2.m, and
                    // finally f0.a_2.b with y.B_2(3, 11).
                    val modifier = f0.a_2.b(
                        n.c_2.m(
                            androidx.compose.foundation.layout.a_2.n(
                                androidx.compose.foundation.layout.a_2.l(
                                    k4.a_2.C(
                                        androidx.compose.foundation.layout.c_2.c(f0.l_2.a, 1.0f),
                                        k4.a_2.z(0, 1, composer),
                                        false,
                                        14
                                    ),
                                    24f, 0.0f, 2
                                ),
                                0.0f, 0.0f, 0.0f, 8f, 7
                            )
                        ),
                        y.B_2(3, 11)
                    )
                    // Column layout, emitted inline
                    composer.W(-483455358)
                    // From here to the T_2.x call, the steps form the inline column.
                    // measurePolicy, the keyHash and localMap read from the composer, and the
                    // content built from modifier all feed the writes below, so their order
                    // matters.
                    val measurePolicy = y.s_2.a(y.j_2.c, f0.b_2.s, composer)
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val factory = A0.i_2.b
                    val content = y0.S_2.i(modifier)
                    composer.Z()
                    // composer.O picks between composer.m(factory) and composer.l0(), and factory
                    // is handed over only on the O branch.
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, localMap)
                    val setKeyHash = A0.i_2.f
                    // The keyHash write runs when composer.O is true or when composer.K() differs
                    // from keyHash. An unchanged hash is not written again.
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, T.x0_2(composer), composer, 2058660585)
                    (input as b0.a_2).g(y.t_2.a, extra as Function1<*, *>, composer, 6)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                }
            }
            4 -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    SheetSpacer(26, composer, 6)
                    val mode = input as ShareMode
                    // The title resource depends on mode: ShareMode.SHARE picks one string and any
                    // other mode picks the other. The first ShareTarget label below makes the same
                    // choice.
                    val title = a.a_2.c0(if (mode == ShareMode.SHARE) 2131821234 else 2131821229, composer)
                    val titleStyle = I0.F_2.a(
                        AppTypography.headline, 0L, w4.w0_2.L(26), null, null, 0L, null, 0,
                        w4.w0_2.L(32), null, null, 0, 0, 16646141
                    )
                    val titleColor = AppTheme.colors(composer).onSurface
                    val modifierCompanion = f0.l_2.a
                    val topPadding = 24f
                    val titleModifier = androidx.compose.foundation.layout.a_2.n(modifierCompanion, 0.0f, topPadding, 0.0f, 0.0f, 13)
                    composer.W(1849434622)
                    // CoreAction(28) is created only when composer.K() returns the T.l_2.a
                    // sentinel. Nothing else is watched, so a new mode does not rebuild it.
                    var rememberedSemantics = composer.K()
                    if (rememberedSemantics === T.l_2.a) {
                        rememberedSemantics = CoreAction(28)
                        composer.i0(rememberedSemantics)
                    }
                    val semantics = rememberedSemantics as Function1<*, *>
                    composer.r(false)
                    Q.q3_2.b(
                        title, G0.m_2.b(titleModifier, false, semantics), titleColor, 0L, null, null, null, 0L, null,
                        T0.i_2(3), 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65016
                    )
                    // This uses the same n call with topPadding as the title modifier, wrapped in
                    // c_2.c with 1.0f and then a_2.e.
                    val rowModifier = androidx.compose.foundation.layout.a_2.e(
                        androidx.compose.foundation.layout.c_2.c(
                            androidx.compose.foundation.layout.a_2.n(modifierCompanion, 0.0f, topPadding, 0.0f, 0.0f, 13),
                            1.0f
                        )
                    )
                    val spacing = y.j_2.g(12f)
                    // Row layout, emitted inline
                    composer.W(693286680)
                    // This mirrors the column sequence in case 3, but the measure policy here is
                    // built from the 12f spacing value and f0.b_2.p.
                    val measurePolicy = y.V_2.a(spacing, f0.b_2.p, composer)
                    composer.W(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val factory = A0.i_2.b
                    val content = y0.S_2.i(rowModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.l0()
                    }
                    T.q_2.S(composer, A0.i_2.e, measurePolicy)
                    T.q_2.S(composer, A0.i_2.d, localMap)
                    val setKeyHash = A0.i_2.f
                    if (composer.O || composer.K() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, T.x0_2(composer), composer, 2058660585)
                    // Three targets are emitted between T_2.u and T_2.x, so all three land in the
                    // row. Only the first has a mode-dependent label; the other two use fixed
                    // labels.
                    ShareTarget(2131230810, a.a_2.c0(if (mode == ShareMode.SHARE) 2131821231 else 2131821230, composer), composer, 6)
                    ShareTarget(2131230811, "Drive", composer, 390)
                    ShareTarget(2131230813, "Pages", composer, 390)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                    // This runs after the row is closed and before the button, using a 28f value
                    // from c_2.d.
                    m.w_2.a(composer, androidx.compose.foundation.layout.c_2.d(modifierCompanion, 28f))
                    // The button text is a fixed resource, and extra is the Function0 passed to
                    // it.
                    PrimaryButton(a.a_2.c0(2131821232, composer), extra as Function0<*>, false, false, composer, 0, 12)
                }
            }
            5 -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    (input as List<*>).forEachIndexed { i, calendar ->
                        CalendarRow(extra as CalendarsViewModel, calendar as OpenedCalendar, i > 0, composer, 0)
                    }
                }
            }
            6 -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    // expanded.value is read for the label, enabled and the color, so all three
                    // follow the same Boolean. When it is true, the row shows one label, takes the
                    // primary color and enabled is false.
                    val expanded = extra as T.W_2
                    val label = a.a_2.c0(if (expanded.value as Boolean) 2131820842 else 2131820836, composer)
                    val modifierCompanion = f0.l_2.a
                    val enabled = !(expanded.value as Boolean)
                    val role = G0.h_2(0)
                    composer.W(5004770)
                    val onToggle = input as Function0<*>
                    // ClickAction(1, onToggle) is rebuilt when composer.f reports a different
                    // onToggle or when no value is stored yet. Because of this, a new toggle
                    // lambda replaces the stored one.
                    val toggleChanged = composer.f(onToggle)
                    var rememberedClick = composer.K()
                    if (toggleChanged || rememberedClick === T.l_2.a) {
                        rememberedClick = ClickAction(1, onToggle)
                        composer.i0(rememberedClick)
                    }
                    val onClick = rememberedClick as Function0<*>
                    composer.r(false)
                    val modifier = androidx.compose.foundation.a_2.d(modifierCompanion, enabled, null, role, onClick, 2)
                    val color: Long
                    // Each color branch opens its own key with composer.W before reading
                    // AppTheme.colors. Both branches are followed by the shared composer.r(false).
                    if (expanded.value as Boolean) {
                        composer.W(1512034352)
                        color = AppTheme.colors(composer).primary
                    } else {
                        composer.W(1512035081)
                        color = AppTheme.colors(composer).onSurfaceVariant
                    }
                    composer.r(false)
                    // The trailing content is SettingsContent(3, expanded), passed through
                    // b0.f_2.b with its own key.
                    FormTextRow(
                        label, modifier, false, color, null,
                        b0.f_2.b(composer, 1227581413, SettingsContent(3, expanded)),
                        composer, 196992, 16
                    )
                }
            }
            7 -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val nameState = extra as T.W_2
                    val value = nameState.value as String
                    // input may be null. In that case calendarName is null and CalendarNameField
                    // receives no name.
                    val calendar = input as OpenedCalendar?
                    val calendarName = calendar?.displayName()
                    composer.W(5004770)
                    // StateUpdater(23, nameState) is rebuilt when composer.f reports a different
                    // nameState, so edits reach the current state object.
                    val stateChanged = composer.f(nameState)
                    var rememberedChange = composer.K()
                    if (stateChanged || rememberedChange === T.l_2.a) {
                        rememberedChange = StateUpdater(23, nameState)
                        composer.i0(rememberedChange)
                    }
                    val onValueChange = rememberedChange as Function1<*, *>
                    composer.r(false)
                    CalendarNameField(value, calendarName, null, onValueChange, composer, 0, 4)
                }
            }
            8 -> {
                val rowScope = scope as y.W_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    // hex ?: extra as String parses as hex ?: (extra as String). extra is
                    // therefore cast and used as the color only when colorHex() returns null.
                    val hex = (input as EventDraft).colorHex()
                    ColorDot(
                        AppTheme.eventColor(hex ?: extra as String, composer),
                        18,
                        androidx.compose.foundation.layout.a_2.n(f0.l_2.a, 0.0f, 0.0f, 6f, 0.0f, 11),
                        composer,
                        432,
                        0
                    )
                }
            }
            else -> {
                val columnScope = scope as y.t_2
                val composer = composerArg as T.p_2
                val flags = (flagsArg as Number).toInt()
                if ((flags and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    // input and extra are two separate states, one holding the title text and the
                    // other the selected option string.
                    val titleState = input as T.W_2
                    val title = titleState.value as String
                    val titleLabel = a.a_2.c0(2131821107, composer)
                    val keyboardOptions = G.f0_2(0, 6, 0, 27)
                    composer.W(5004770)
                    // Unlike case 7, no composer.f check guards this callback. StateUpdater(28,
                    // titleState) is built only when composer.K() returns T.l_2.a, not when
                    // titleState changes.
                    var rememberedTitleChange = composer.K()
                    if (rememberedTitleChange === T.l_2.a) {
                        rememberedTitleChange = StateUpdater(28, titleState)
                        composer.i0(rememberedTitleChange)
                    }
                    val onTitleChange = rememberedTitleChange as Function1<*, *>
                    composer.r(false)
                    FormTextField(title, titleLabel, null, false, null, 0, keyboardOptions, onTitleChange, composer, 14158848, 52)
                    val optionLabel = a.a_2.c0(2131821106, composer)
                    val optionState = extra as T.W_2
                    val option = optionState.value as String
                    // dropdownOptions supplies the choices, and option is the string currently
                    // held in optionState.
                    val options = dropdownOptions(composer)
                    composer.W(5004770)
                    // The option setter follows the same rule: StateSetter(1, optionState) is
                    // built only when the sentinel comes back.
                    var rememberedSelect = composer.K()
                    if (rememberedSelect === T.l_2.a) {
                        rememberedSelect = StateSetter(1, optionState)
                        composer.i0(rememberedSelect)
                    }
                    val onOptionSelect = rememberedSelect as Function1<*, *>
                    composer.r(false)
                    FormDropdown(optionLabel, option, options, false, null, null, null, onOptionSelect, composer, 12582912, 120)
                }
            }
        }
        // Every branch reaches this line, so invoke returns Unit whatever caseIndex selects.
        return Unit
    }
}
