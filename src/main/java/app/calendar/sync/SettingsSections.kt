package app.calendar.sync

import A4.AccountState
import A4.CalendarTheme
import A4.CalendarTypography
import B4.CalendarListContent
import D2.DeferredAction
import androidx.compose.ui.ZIndexElement
import app.calendar.ui2.CalendarScreens
import calendar.ui.CalendarComposables
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft
import app.calendar.Components
import app.calendar.GridLayouts
import app.calendar.SidePanels
import app.recovery.SettingsRowAction
import app.calendar.ui3.DraftSectionContent
import app.calendar.ui3.RowDragHandler
import app.calendar.ui3.SettingsRowItem

/**
 * Composable bodies of panels and settings groups, chosen by kind (the kinds of the R8 class that
 * SettingsContent, the phase router, was merged with): 5 and 6 render a grid sized by scope width,
 * 8 to 10 render settings groups, and any kind above 10 renders the reorderable calendar list.
 * Kinds 2, 3, 4 and 7 each render one fixed panel.
 */
class SettingsSections(@JvmField val viewModel: CalendarViewModel, @JvmField val kind: Int) : c4.f_2 {
    override fun i(input: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val shape = l0.D_2.a
        val emptyModifier = f0.l_2.a
        val empty = T.l_2.a
        when (kind) {
            2 -> {
                val composer = composerArg as T.p_2
                val modifier = androidx.compose.foundation.layout.c_2.m(emptyModifier, 300f)
                    .i(androidx.compose.foundation.layout.c_2.b)
                composer.W(1849434622)
                var rememberedValue = composer.K()
                // There is no change check, so the AccountState(8) stored on the first pass is
                // reused for the lifetime of this slot.
                if (rememberedValue == empty) {
                    rememberedValue = AccountState(8)
                    composer.i0(rememberedValue)
                }
                val onDismiss = rememberedValue as c4.a_2
                composer.r(false)
                SidePanels.SidePanel(viewModel, modifier, onDismiss, composer, 432)
            }

            3 -> {
                val composer = composerArg as T.p_2
                // A null errorMessage shows the banner with empty text instead of skipping it.
                val text = viewModel.errorMessage ?: ""
                composer.W(5004770)
                val
                        changed = composer.h(viewModel)
                var rememberedValue = composer.K()
                if (changed || rememberedValue == empty) {
                    rememberedValue = ActionRunner2(
                        viewModel,
                        15
                    )
                    composer.i0(rememberedValue)
                }
                val onClick = rememberedValue as c4.a_2
                composer.r(false)
                Components.ErrorBanner(
                    text, onClick, androidx.compose.foundation.layout.a_2.k(
                        emptyModifier,
                        12f,
                        6f
                    ), composer, 384, 0
                )
            }

            4 -> {
                val composer = composerArg as T.p_2
                CalendarScreens.DetailsPanel(viewModel, composer, 0)
            }

            5 -> {
                val scope = input as y.r_2
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                if (((if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed) and 0x13) == 18
                    && composer.C()
                ) {
                    composer.P()
                } else {
                    // A width below 600 gives 2 columns, and 600 or more gives 4.
                    val columns = if (scope.b().compareTo(600f) < 0) 2 else 4
                    // The column count goes to T with a fixed number, and the matching r(false)
                    // follows the grid call.
                    composer.T(-787842506, columns)
                    GridLayouts.CompactGrid(viewModel, columns, composer, 0)
                    composer.r(false)
                }
            }

            6 -> {
                val scope = input as y.r_2
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                if (((if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed) and 0x13) == 18
                    && composer.C()
                ) {
                    composer.P()
                } else {
                    // A width below 600 gives 3 columns, 600 up to 1100 gives 4, and 1100 or more
                    // gives 6. For example, 800 gives 4.
                    val columns = if (scope.b().compareTo(600f) < 0) 3
                    else if (scope.b().compareTo(1100f) < 0) 4 else 6
                    composer.T(1372626795, columns)
                    CalendarComposables.WideGrid(viewModel, columns, composer, 0)
                    composer.r(false)
                }
            }

            7 -> {
                val composer = composerArg as T.p_2
                CalendarScreens.EditorPanel(viewModel, composer, 0)
            }

            8 -> {
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                // The body is bypassed only when (changed and 0x11) equals 16 and C() is true. For
                // example, 16 may skip, while 17 always runs.
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val draft = viewModel.settingsDraft
                    // With no draft, nothing is emitted for these two groups.
                    if (draft != null) {
                        val title = a.a_2.c0(2131821072, composer)
                        CalendarComposables.FormGroup(
                            48,
                            0,
                            composer,
                            b0.f_2.b(composer, 1353416884, DraftSectionContent(draft, viewModel, 0)),
                            title
                        )
                        val title2 = a.a_2.c0(2131821071, composer)
                        CalendarComposables.FormGroup(
                            48,
                            0,
                            composer,
                            b0.f_2.b(composer, -778832469, DraftSectionContent(draft, viewModel, 1)),
                            title2
                        )
                    }
                }
            }

            9 -> {
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    // The first toggle passes 0 for isChecked and the other three pass 8, so only
                    // the first is not defaulted.
                    SettingToggle(
                        viewModel,
                        2131820603,
                        K4.d_2.o(),
                        GeneralDestination,
                        composer,
                        3456,
                        0
                    )
                    composer.W(-1958474041)
                    // The second and third toggles appear only while settingsSaving is true. The
                    // value must be a non-null Boolean, or the cast throws. The surrounding group
                    // is opened and closed either way.
                    if (viewModel.settingsSaving.value as Boolean) {
                        SettingToggle(
                            viewModel,
                            2131820600,
                            x4.c0_2.N(),
                            OptionalDestination,
                            composer,
                            384,
                            8
                        )
                        SettingToggle(
                            viewModel,
                            2131820601,
                            a.a_2.F(),
                            AdditionalDestination,
                            composer,
                            384,
                            8
                        )
                    }
                    composer.r(false)
                    SettingToggle(
                        viewModel,
                        2131820602,
                        K4.d_2.q(),
                        ItemDestination(null),
                        composer,
                        0,
                        8
                    )
                }
            }

            10 -> {
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val title = a.a_2.c0(2131820599, composer)
                    CalendarComposables.FormGroup(
                        48,
                        0,
                        composer,
                        b0.f_2.b(composer, -967400014, SettingsSections(viewModel, 9)),
                        title
                    )
                    val sorted = CalendarOrdering.orderedCalendars(viewModel.calendars, viewModel)
                    // Owned calendars come first and the others follow, each group keeping the
                    // order from orderedCalendars.
                    val (owned, others) = sorted.partition { it.owned }
                    val groups = listOf(Pair(2131820964, owned), Pair(2131820966, others))
                        .filter { it.second.isNotEmpty() }
                    for ((groupTitleRes, entries) in groups) {
                        val groupTitle = a.a_2.c0(groupTitleRes, composer)
                        CalendarComposables.FormGroup(
                            48,
                            0,
                            composer,
                            b0.f_2.b(composer, 1515119319, CalendarListContent(entries, 5, viewModel)),
                            groupTitle
                        )
                    }
                }
            }

            else -> {
                val composer = composerArg as T.p_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.P()
                } else {
                    val draft = viewModel.settingsDraft
                    if (draft != null) {
                        val haptics = composer.k(B0.t0_2.i) as r0.a_2
                        // The row height is scaled first and then converted with Q, so the drag
                        // handler measures moves in the same units as the laid-out rows.
                        val rowHeight = Components.scaledDp(56f, composer)
                        val rowHeightPx = (composer.k(B0.t0_2.e) as U0.b_2).Q(rowHeight)
                        val calendars = viewModel.calendars
                        val order = draft.values.calendarOrder
                        composer.W(-1633490746)
                        val changedCalendars = composer.f(calendars)
                        val changedOrder = composer.f(order) or changedCalendars
                        var rememberedOrder = composer.K()
                        val policy = T.Q_2.k
                        // The order is rebuilt whenever the calendar list or the saved order
                        // changes, and any unsaved drag order is discarded. A calendar whose id is
                        // missing from calendarOrder gets no row.
                        if (changedOrder || rememberedOrder == empty) {
                            // Keep the saved order, skipping ids that no longer match a calendar
                            val ordered = draft.values.calendarOrder.mapNotNull { id ->
                                viewModel.calendars.firstOrNull { it.id == id }
                            }
                            rememberedOrder = T.q_2.K(ordered, policy)
                            composer.i0(rememberedOrder)
                        }
                        val orderedState = rememberedOrder as T.W_2
                        // The drag target and the offset are stored once, with no change check.
                        // Their objects stay the same across passes, which is why the row handlers
                        // below do not list active or drag in their change checks.
                        var rememberedDragged = com.google.crypto.tink.shaded.protobuf.T_2.j(composer, false, 1849434622)
                        if (rememberedDragged == empty) {
                            rememberedDragged = T.q_2.K(null, policy)
                            composer.i0(rememberedDragged)
                        }
                        val active = rememberedDragged as T.W_2
                        var rememberedOffset = com.google.crypto.tink.shaded.protobuf.T_2.j(composer, false, 1849434622)
                        if (rememberedOffset == empty) {
                            rememberedOffset = T.q_2.I(0.0F)
                            composer.i0(rememberedOffset)
                        }
                        val drag = rememberedOffset as T.a0_2
                        composer.r(false)
                        val changeOrderAction = a.a_2.c0(2131820994, composer)
                        val dragHint = a.a_2.c0(2131820993, composer)
                        val host = Components.scrollable(
                            composer,
                            androidx.compose.foundation.layout.c_2.c(emptyModifier, 1.0F)
                        )
                        composer.W(-483455358)
                        val columnMeasurePolicy = y.s_2.a(y.j_2.c, f0.b_2.s, composer)
                        composer.W(-1323940314)
                        val compositeKeyHash = composer.P
                        val compositionLocalMap = composer.n()
                        val constructor = A0.i_2.b
                        val content = y0.S_2.i(host)
                        composer.Z()
                        if (composer.O) {
                            composer.m(constructor)
                        } else composer.l0()
                        T.q_2.S(composer, A0.i_2.e, columnMeasurePolicy)
                        T.q_2.S(composer, A0.i_2.d, compositionLocalMap)
                        val setCompositeKeyHash = A0.i_2.f
                        if (composer.O || composer.K() != compositeKeyHash) {
                            com.google.crypto.tink.shaded.protobuf.T_2.t(
                                compositeKeyHash,
                                composer,
                                compositeKeyHash,
                                setCompositeKeyHash
                            )
                        }
                        com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, T.x0_2(composer), composer, 2058660585)
                        composer.W(1472464712)
                        (orderedState.value as List<OpenedCalendar>).forEachIndexed { index, calendar ->
                            composer.T(2133482306, calendar.id)
                            // Only the row whose id equals active.value is treated as dragged.
                            // While active is null, no row matches.
                            val isDragging = active.value == calendar.id
                            val rowModifier = androidx.compose.foundation.layout.c_2.c(emptyModifier, 1.0F)
                            val between = if (isDragging) 1.0F else 0.0F
                            // The dragged row gets zIndex 1 and the others get 0, so it draws
                            // above its neighbours while it moves.
                            val layered = rowModifier.i(ZIndexElement(between))
                            composer.W(-1633490746)
                            val changed2 = composer.g(isDragging)
                            var rememberedValue2 = composer.K()
                            // This is rebuilt only when isDragging flips, because drag is the same
                            // object on every pass.
                            if (changed2 || rememberedValue2 == empty) {
                                rememberedValue2 = SettingsRowAction(2, drag, isDragging)
                                composer.i0(rememberedValue2)
                            }
                            val start = rememberedValue2 as c4.c_2
                            composer.r(false)
                            val dragged = androidx.compose.foundation.layout.c_2.d(
                                androidx.compose.foundation.layout.a_2.f(
                                    layered,
                                    start
                                ), rowHeight
                            )
                            val surface: f0.o_2
                            // The dragged row gets the hover background, the first row gets no
                            // divider, and every other row gets a top divider inset by 16. Each
                            // branch opens and closes its own group, so the group count matches
                            // whichever branch runs.
                            if (isDragging) {
                                composer.W(
                                    2133489606
                                )
                                surface = androidx.compose.foundation.a_2.a(
                                    emptyModifier,
                                    CalendarTheme.colors(composer).hover,
                                    shape
                                )
                                composer.r(false)
                            } else if (index <= 0) {
                                composer.W(
                                    2133491898
                                )
                                composer.r(false)
                                surface = emptyModifier
                            } else {
                                composer.W(
                                    2133491078
                                )
                                surface = Components.topDivider(
                                    emptyModifier,
                                    16f,
                                    composer,
                                    54,
                                    0
                                )
                                composer.r(false)
                            }
                            val padded =
                                androidx.compose.foundation.layout.a_2.n(
                                    dragged.i(surface),
                                    16f,
                                    0.0F,
                                    4f,
                                    0.0F,
                                    10
                                )
                            composer.W(
                                -1224400529
                            )
                            // The callback is rebuilt when any of these six inputs changes, so it
                            // never holds an outdated draft, order state or string.
                            val rememberedValue3Changed = composer.f(changeOrderAction) or
                                    composer.f(orderedState) or
                                    composer.h(calendar) or
                                    composer.h(viewModel) or
                                    composer.h(draft) or
                                    composer.f(dragHint)
                            var rememberedValue3 = composer.K()
                            if (rememberedValue3Changed || rememberedValue3 == empty) {
                                rememberedValue3 = SettingsRowItem(
                                    changeOrderAction,
                                    dragHint,
                                    calendar,
                                    orderedState,
                                    viewModel,
                                    draft
                                )
                                composer.i0(rememberedValue3)
                            }
                            val semantics = rememberedValue3 as c4.c_2
                            composer.r(false)
                            val rowContentModifier = G0.m_2.b(
                                padded,
                                true,
                                semantics
                            )
                            // The same 14 is used for the dot size and the row spacing.
                            val dotSize = 14f
                            val arrangement = y.j_2.g(dotSize)
                            val verticalAlignment = f0.b_2.q
                            composer.W(693286680)
                            val rowMeasurePolicy = y.V_2.a(arrangement, verticalAlignment, composer)
                            composer.W(-1323940314)
                            val compositeKeyHash2 = composer.P
                            val compositionLocalMap2 = composer.n()
                            val rowConstructor = A0.i_2.b
                            val content2 = y0.S_2.i(rowContentModifier)
                            composer.Z()
                            if (composer.O) {
                                composer.m(rowConstructor)
                            } else composer.l0()
                            val setMeasurePolicy = A0.i_2.e
                            T.q_2.S(composer, setMeasurePolicy, rowMeasurePolicy)
                            val setCompositionLocalMap = A0.i_2.d
                            T.q_2.S(
                                composer,
                                setCompositionLocalMap,
                                compositionLocalMap2
                            )
                            val setRowCompositeKeyHash = A0.i_2.f
                            if (composer.O || composer.K() != compositeKeyHash2) {
                                com.google.crypto.tink.shaded.protobuf.T_2.t(
                                    compositeKeyHash2,
                                    composer,
                                    compositeKeyHash2,
                                    setRowCompositeKeyHash
                                )
                            }
                            com.google.crypto.tink.shaded.protobuf.T_2.u(
                                0, content2, T.x0_2(composer), composer, 2058660585
                            )
                            val rowScope = y.W_2.a
                            Components.ColorDot(
                                CalendarTheme.calendarColor(calendar.color, composer),
                                dotSize,
                                null,
                                composer,
                                48,
                                4
                            )
                            Components.LabelText(
                                calendar.name,
                                CalendarTypography.body,
                                CalendarTheme.colors(composer).text,
                                rowScope.a(
                                    emptyModifier,
                                    true
                                ),
                                composer,
                                0,
                                0
                            )
                            val target = androidx.compose.foundation.layout.c_2.j(
                                emptyModifier,
                                48f
                            )
                            // The calendar id is passed with the handler to v0.w_2.a, tying the
                            // handle to this calendar rather than to its row index.
                            val key = calendar.id
                            composer.W(-1224400529)
                            // rowHeightPx is in the check because RowDragHandler receives it. A
                            // change in the scaled 56 height therefore produces a new handler.
                            val changed3 = composer.h(calendar) or
                                    composer.h(haptics) or
                                    composer.h(viewModel) or
                                    composer.h(draft) or
                                    composer.f(orderedState) or
                                    composer.c(rowHeightPx)
                            var rememberedValue4 = composer.K()
                            if (changed3 || rememberedValue4 == empty) {
                                rememberedValue4 = RowDragHandler(
                                    calendar,
                                    haptics,
                                    active,
                                    drag,
                                    viewModel,
                                    draft,
                                    orderedState,
                                    rowHeightPx,
                                    null
                                )
                                composer.i0(rememberedValue4)
                            }
                            val onDrag = rememberedValue4 as c4.e_2
                            composer.r(false)
                            val dragHandle = v0.w_2.a(
                                target,
                                key,
                                onDrag
                            )
                            val handleAlignment = f0.b_2.k
                            composer.W(733328855)
                            val boxMeasurePolicy = y.o_2.c(
                                handleAlignment,
                                false,
                                composer
                            )
                            composer.W(-1323940314)
                            val compositeKeyHash3 = composer.P
                            val compositionLocalMap3 = composer.n()
                            val content3 = y0.S_2.i(dragHandle)
                            composer.Z()
                            if (composer.O) {
                                composer.m(rowConstructor)
                            } else composer.l0()
                            T.q_2.S(composer, setMeasurePolicy, boxMeasurePolicy)
                            T.q_2.S(
                                composer,
                                setCompositionLocalMap,
                                compositionLocalMap3
                            )
                            if (composer.O || composer.K() != compositeKeyHash3) {
                                com.google.crypto.tink.shaded.protobuf.T_2.t(
                                    compositeKeyHash3,
                                    composer,
                                    compositeKeyHash3,
                                    setRowCompositeKeyHash
                                )
                            }
                            com.google.crypto.tink.shaded.protobuf.T_2.u(
                                0, content3, T.x0_2(composer), composer, 2058660585
                            )
                            // The drag handle icon is built once and cached
                            var iconCache =
                                K4.l_2.f
                            // The icon is stored in K4.l_2.f, so the first row to reach this
                            // builds it. Every later row and pass reuses the stored instance.
                            if (iconCache == null) {
                                val builder = p0.e_2(
                                    "Rounded.DragHandle",
                                    24.0F,
                                    24.0F,
                                    24.0F,
                                    24.0F,
                                    0L,
                                    0,
                                    false,
                                    96
                                )
                                val fill = l0.L(l0.s_2.b)
                                val path = C4.n_2(2)
                                path.j(19.0F, 9.0F)
                                path.f(5.0F)
                                path.e(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F)
                                path.l(0.45F, 1.0F, 1.0F, 1.0F)
                                path.g(14.0F)
                                path.e(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F)
                                path.l(-0.45F, -1.0F, -1.0F, -1.0F)
                                path.c()
                                path.j(5.0F, 15.0F)
                                path.g(14.0F)
                                path.e(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F)
                                path.l(-0.45F, -1.0F, -1.0F, -1.0F)
                                path.f(5.0F)
                                path.e(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F)
                                path.l(0.45F, 1.0F, 1.0F, 1.0F)
                                path.c()
                                p0.e_2.a(builder, path.g, 0, fill)
                                iconCache = builder.b()
                                K4.l_2.f = iconCache
                            }
                            Q.k1_2.b(
                                iconCache,
                                a.a_2.d0(
                                    2131820992,
                                    arrayOf<Any?>(calendar.name),
                                    composer
                                ),
                                null,
                                CalendarTheme.colors(composer).muted,
                                composer,
                                0,
                                4
                            )
                            // There is one x call for each layout opened in this row, the handle
                            // box and then the row, closed in reverse order of opening.
                            com.google.crypto.tink.shaded.protobuf.T_2.x(
                                composer, false, true, false, false
                            )
                            com.google.crypto.tink.shaded.protobuf.T_2.x(
                                composer, false, true, false, false
                            )
                            // This closes the per-calendar T opened with calendar.id at the top of
                            // the loop body.
                            composer.r(false)
                        }
                        // This closes the column opened before the loop, after all rows are
                        // emitted.
                        com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, false, true, false)
                        composer.r(false)
                    }
                }
            }
        }
        return Unit
    }

    companion object {
        @JvmStatic
        fun SettingToggle(
            viewModel: CalendarViewModel,
            label: Int,
            icon: p0.f_2,
            onToggle: Destination,
            composer: T.p_2,
            isCheckable: Int,
            isChecked: Int
        ) {
            composer.W(2095992798)
            // Callers pass 0 (not defaulted) or 8 (defaulted) here. The value goes to FormRow as
            // its third argument.
            val defaulted = (isChecked and 8) != 0
            val title = a.a_2.c0(label, composer)
            val emptyModifier = f0.l_2.a
            val role = com.google.crypto.tink.shaded.protobuf.T_2.h(0, -1633490746, composer)
            val
                    changed = composer.h(viewModel)
            // Worked flags: 3456 and 384 both give (x and 0x380 xor 0x180) = 0, and (x and 0x180)
            // = 384, so only the viewModel check counts. With 0, the first term is 384 > 256, so
            // onToggle is also checked.
            val changedAny =
                ((isCheckable and 0x380 xor 0x180) > 256 && composer.h(onToggle) || (isCheckable and 0x180) == 256) or changed
            var rememberedValue = composer.K()
            if (changedAny || rememberedValue == T.l_2.a) {
                rememberedValue = DeferredAction(viewModel, 20, onToggle)
                composer.i0(rememberedValue)
            }
            val onClick = rememberedValue as c4.a_2
            composer.r(false)
            CalendarComposables.FormRow(
                title,
                androidx.compose.foundation.a_2.d(emptyModifier, false, null, role, onClick, 3),
                defaulted,
                0L,
                icon,
                null,
                composer,
                (isCheckable shr 3) and 0x380,
                40
            )
            composer.r(false)
        }
    }
}
