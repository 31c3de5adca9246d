/*
 * Supplies four composable content blocks from one class, chosen by kind: 0 the calendar widget
 * body, 1 the settings body, 2 an item list or a picked item's detail, 3 an account row's button
 * whose action depends on whether the account is enabled, and any other kind a button shown only
 * while no task is active. The three constructor fields are cast to different types per kind, so a
 * caller must pair each kind with matching objects. Each branch caches derived values and click
 * handlers keyed on their inputs, and rebuilds them only when an input changes.
 */
package app.calendar.ui

import D2.BoundAction
import T.R0_2
import T.x0_2
import android.content.Context
import java.time.DayOfWeek
import java.time.LocalDate
import me.galvoza.calendar.core.AccountRow
import me.galvoza.calendar.widgets.WidgetEvent
import r4.SettingsOwner
import app.calendar.sync.AccountsModel
import app.calendar.sync.ActiveTask
import app.calendar.sync.PickedItem
import app.calendar.sync.SettingsModel
import app.calendar.ActionRunner
import app.calendar.Buttons
import app.calendar.EventDateFormatter
import app.calendar.SettingsBody
import app.calendar.StateUpdater
import app.recovery.ItemScreens
import app.calendar.ui3.AccountRowAction

/**
 * owner, payload and extra have no fixed type: kind 0 expects a Context, an EventDateFormatter and
 * a DayOfWeek, while kind 3 expects an AccountRow, an AccountsModel and a T.W_2. A mismatch fails
 * with a ClassCastException at the cast.
 */
class CalendarContentLambda(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int,
) : c4.e_2 {
    /**
     * Dispatches on kind and returns N3.k_2.a from every branch; second is the composer and flags
     * carries the bits tested for skipping.
     */
    override fun j(second: Any?, flags: Any?): Any? {
        val empty = T.l_2.a
        val c = second as T.p_2
        // Skip when nothing changed and the composer allows skipping.
        val n = ((flags as Number).toInt() and 3) == 2 && c.C()
        when (kind) {
            0 -> {
                if (n) {
                    c.P()
                } else {
                    // refresh is read before both cached values, so a new refreshCount value
                    // invalidates the sign-out check and the widget list together.
                    val refresh: R0_2 = T.q_2.v(WidgetStore.refreshCount, c)
                    val refreshValue = (refresh.value as Number).toInt()
                    c.W(5004770)
                    val changed = c.d(refreshValue)
                    var remembered = c.K()
                    val context = owner as Context
                    // The sign-out state is recomputed only when the refresh value changed or
                    // remembered is still the sentinel empty, meaning nothing has been cached yet.
                    if (changed || remembered === empty) {
                        remembered = WidgetStore.isSignedOut(context)
                        c.i0(remembered)
                    }
                    val signedOut = remembered as Boolean
                    c.r(false)

                    val refreshValue1 = (refresh.value as Number).toInt()
                    c.W(5004770)
                    val changed1 = c.d(refreshValue1)
                    var rememberedWidgets = c.K()
                    if (changed1 || rememberedWidgets === empty) {
                        // Widgets are loaded only when signed in; when signed out the cached list
                        // is null, and signedOut is passed to the body alongside it.
                        rememberedWidgets = if (signedOut) null else WidgetStore.loadWidgets(context)
                        c.i0(rememberedWidgets)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val widgets = rememberedWidgets as List<WidgetEvent>?
                    c.r(false)

                    c.W(5004770)
                    // Keyed on widgets, so the day set follows the cached list rather than the
                    // refresh value directly.
                    val changed2 = c.f(widgets)
                    var rememberedDays = c.K()
                    if (changed2 || rememberedDays === empty) {
                        // A null list (signed out) iterates O3.x_2.g instead, so the loop needs no
                        // null check.
                        val source: Iterable<*> = widgets ?: O3.x_2.g
                        val visible = ArrayList<WidgetEvent>()
                        for (item in source) {
                            // Hidden events contribute no days.
                            if (!(item as WidgetEvent).isHidden()) {
                                visible.add(item)
                            }
                        }
                        val days = ArrayList<Any?>()
                        for (event in visible) {
                            val date: LocalDate = event.startDate()
                            // Each event's dates start from its startDate, are stepped by DateStep
                            // and cut by an EventDayLimit built from the same event; the bounded
                            // result is appended into days.
                            val dates = j4.i_2.t0(DateStep(0), date)
                            val limit = EventDayLimit(0, event)
                            O3.v_2.U(days, j4.i_2.w0(j4.m_2(dates, limit, 0), 42))
                        }
                        // days may hold the same date from several events; as a Set the result
                        // keeps each date once, so two events on one day yield a single entry.
                        rememberedDays = O3.p_2.F0(days)
                        c.i0(rememberedDays)
                    }
                    val eventDays = rememberedDays as Set<*>
                    c.r(false)

                    val formatter = payload as EventDateFormatter
                    // signedOut, the formatter, the possibly null widget list, the day set and the
                    // first day of week taken from extra are all handed to CalendarWidgetBody.
                    x4.c0_2.v(
                        b0.f_2.b(
                            c,
                            1392416576,
                            CalendarWidgetBody(signedOut, formatter, widgets, eventDays, extra as DayOfWeek)
                        ),
                        c,
                        6
                    )
                }
            }

            1 -> {
                if (n) {
                    c.P()
                } else {
                    // Kind 1 caches nothing; the settings owner, the model and the T.W_2 go
                    // straight into SettingsBody.
                    k4.o_2.b(
                        b0.f_2.b(
                            c,
                            -1622286829,
                            SettingsBody(owner as SettingsOwner, payload as SettingsModel, extra as T.W_2)
                        ),
                        c,
                        6
                    )
                }
            }

            2 -> {
                if (n) {
                    c.P()
                } else {
                    val base = f0.l_2.a
                    val modifier = androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.layout.c_2.c(
                                androidx.compose.foundation.layout.c_2.n(base, 0.0f, 480f, 1),
                                1.0f
                            ),
                            24f,
                            0.0f,
                            2
                        ),
                        0.0f,
                        0.0f,
                        0.0f,
                        32f,
                        7
                    )
                    c.W(-483455358)
                    val policy = y.s_2.a(y.j_2.c, f0.b_2.s, c)
                    c.W(-1323940314)
                    val z0 = c.P
                    val z1 = c.n()
                    val factory = A0.i_2.b
                    val composed = y0.S_2.i(modifier)
                    c.Z()

                    if (c.O) c.m(factory)
                    else c.l0()

                    T.q_2.S(c, A0.i_2.e, policy)
                    T.q_2.S(c, A0.i_2.d, z1)

                    val setKey = A0.i_2.f
                    if (c.O || c.K() != z0) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(z0, c, z0, setKey)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, composed, x0_2(c), c, 2058660585)
                    n1.b_2.j(0, c)
                    m.w_2.a(c, androidx.compose.foundation.layout.c_2.d(base, 48f))
                    val places = payload as SettingsModel
                    val picked = owner as PickedItem?
                    if (picked != null) {
                        c.W(-1411181405)
                        ItemScreens.itemDetail(places, picked, c, 0)
                    } else {
                        c.W(-1411180282)
                        c.W(5004770)
                        val state = extra as T.W_2
                        val changed = c.f(state)
                        var onPick = c.K()
                        // The pick handler wraps state in StateUpdater(16, state) and is rebuilt
                        // only when state changes, so itemList receives the same handler object
                        // while state stays the same.
                        if (changed || onPick === empty) {
                            onPick = StateUpdater(16, state)
                            c.i0(onPick)
                        }
                        val pickAction = onPick as c4.c_2
                        c.r(false)
                        ItemScreens.itemList(places, pickAction, c, 0)
                    }
                    c.r(false)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(c, false, true, false, false)
                }
            }

            3 -> {
                if (n) {
                    c.P()
                } else {
                    val account = owner as AccountRow
                    // Enabled and disabled accounts get different labels and handlers, but both
                    // use the same text button call with colour c3.
                    if (account.isEnabled()) {
                        c.W(2051478340)
                        val label = a.a_2.c0(2131820576, c)
                        c.W(-1633490746)
                        val accounts = payload as AccountsModel
                        // Both the model and the account key the handler, so a change to either
                        // rebuilds BoundAction.
                        val changed = c.h(accounts) or c.h(account)
                        var onClick = c.K()
                        if (changed || onClick === empty) {
                            onClick = BoundAction(accounts, 22, account)
                            c.i0(onClick)
                        }
                        val action = onClick as c4.a_2
                        c.r(false)
                        val c3 = A4.c_2.e(c).o
                        Buttons.textButton(
                            label,
                            action,
                            null,
                            false,
                            false,
                            c3,
                            null,
                            c,
                            0,
                            92
                        )
                        c.r(false)
                    } else {
                        c.W(2051482827)
                        val label = a.a_2.c0(2131821093, c)
                        c.W(-1633490746)
                        // Only the account keys this handler; extra is captured when the handler
                        // is created, so a new extra alone does not rebuild it.
                        val changed = c.h(account)
                        var onClick = c.K()
                        if (changed || onClick === empty) {
                            onClick = AccountRowAction(account, extra as T.W_2, 1)
                            c.i0(onClick)
                        }
                        val action = onClick as c4.a_2
                        c.r(false)
                        val c3 = A4.c_2.e(c).o
                        Buttons.textButton(
                            label,
                            action,
                            null,
                            false,
                            false,
                            c3,
                            null,
                            c,
                            0,
                            92
                        )
                        c.r(false)
                    }
                }
            }

            else -> {
                if (n) {
                    c.P()
                } else if ((owner as ActiveTask?) == null) {
                    // The button appears only while owner is null; with an active task this branch
                    // draws nothing.
                    val label = a.a_2.c0(2131820585, c)
                    c.W(-1633490746)
                    val action = payload as c4.a_2
                    val changed = c.f(action)
                    var onClick = c.K()
                    // The handler wraps payload and extra in ActionRunner(action, extra, 2); as in
                    // kind 3's disabled case, only action keys it.
                    if (changed || onClick === empty) {
                        onClick = ActionRunner(action, extra as T.W_2, 2)
                        c.i0(onClick)
                    }
                    val clickAction = onClick as c4.a_2
                    c.r(false)
                    Buttons.textButton(
                        label,
                        clickAction,
                        null,
                        false,
                        false,
                        0L,
                        null,
                        c,
                        0,
                        124
                    )
                }
            }
        }
        return N3.k_2.a
    }
}
