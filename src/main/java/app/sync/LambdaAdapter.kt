/*
 * Packs many unrelated one-argument callbacks into one Function1 class: kind picks a branch in
 * invoke, and target and argument carry whatever that branch captured. The branches cover
 * work-spec database access over a connection (a query, state and output updates), network
 * callback registration, coroutine launches, autofill focus reporting, semantics and
 * graphics-layer setup, and calendar actions on the view model. Kind 0 is the callback that
 * NetworkCallbackRegistrar hands to its network callbacks. Kinds 5, 6, 13, 17 and 27 return their
 * own value; every other branch returns Unit.
 */
package app.sync

import B.X_2
import D2.c_2
import D2.e_2
import H2.v_2
import H2.x_2
import Q.D2_2
import app.calendar.actions.DragAction
import app.calendar.agenda.AgendaItemContent
import app.calendar.agenda.ItemContentType
import app.calendar.agenda.SelectionMode
import app.calendar.components.DisplayFormatter
import app.calendar.components.DragState
import app.calendar.components.IdleCoroutine
import app.calendar.components.ThenCallback
import app.calendar.settings.FlagUpdateTask
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.ToggleOption
import app.calendar.sync.ViewModelAction
import app.calendar.sync.ViewModelTask
import app.calendar.ui.KeySelector
import app.calendar.ui.Outcome
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import m.w_2
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.AppSignIn
import me.galvoza.calendar.data.AnsweringApps
import me.galvoza.calendar.data.Ready
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import z2.K

/**
 * Holds no state beyond the three constructor values, and each instance is fixed to one branch. A
 * target or argument of the wrong type for that branch fails with ClassCastException only when
 * invoke runs.
 */
class LambdaAdapter(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Function1<Any, Any> {

    override fun invoke(o: Any): Any {
        when (kind) {
            // Receives each network status from NetworkCallbackRegistrar. Cancelling the job
            // started there with DelayedDispatchCoroutine comes first, so its delayed b_2(7)
            // cannot reach the channel after a real status. The status itself is then offered with
            // trySend.
            0 -> {
                val state = o as c_2
                (target as Job).cancel(null)
                (argument as ProducerScope<c_2>).trySend(state)
            }

            // Kinds 1 to 4, 7 and 9 share one shape: the incoming connection and the stored
            // argument go to target.b.c, and only the casts differ. The branch returns Unit
            // whatever c yields.
            1 -> {
                val connection = o as r2.a_2
                (target as H2.d_2).b.c(connection, argument as H2.a_2)
            }

            2 -> {
                val connection = o as r2.a_2
                (target as H2.f_2).b.c(connection, argument as H2.e_2)
            }

            3 -> {
                val connection = o as r2.a_2
                (target as H2.j_2).b.c(connection, argument as H2.h_2)
            }

            4 -> {
                val connection = o as r2.a_2
                (target as H2.m_2).b.c(connection, argument as H2.l_2)
            }

            5 -> {
                val name = target as String
                val dao = argument as v_2
                val connection = o as r2.a_2
                // Returns every work spec whose id is listed under the given name in workname. The
                // statement is stepped twice over the same rows, with a reset in between.
                val statement = connection.Z("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?)")
                val list: ArrayList<H2.p_2>
                try {
                    statement.q(1, name)
                    // Each distinct id gets one empty list in each map, and the containsKey checks
                    // skip repeated ids.
                    val tagsById = q.e_2<String, ArrayList<String>>(0)
                    val progressById = q.e_2<String, ArrayList<z2.i_2>>(0)
                    // First pass: collect the ids whose related rows are loaded below
                    while (statement.M()) {
                        val tagsId = statement.m(0)
                        if (!tagsById.containsKey(tagsId)) {
                            tagsById.put(tagsId, ArrayList())
                        }
                        val progressId = statement.m(0)
                        if (!progressById.containsKey(progressId)) {
                            progressById.put(progressId, ArrayList())
                        }
                    }
                    // Rewinds the statement so the second loop starts again at the first row.
                    statement.reset()
                    // Both maps go to dao together with the connection before the second pass,
                    // which then reads the lists back by id.
                    dao.b(connection, tagsById)
                    dao.a(connection, progressById)
                    list = ArrayList()
                    while (statement.M()) {
                        val id = statement.m(0)
                        // Column indexes follow the SELECT list, not the order the values are read
                        // here: for example, index 14 is initial_delay and 22 is stop_reason.
                        val state = Y2.a_2.F(statement.o(1).toInt())
                        val output = w_2.e(statement.N(2))
                        val runAttemptCount = statement.o(3).toInt()
                        val generation = statement.o(4).toInt()
                        val initialDelay = statement.o(14)
                        val intervalDuration = statement.o(15)
                        val flexDuration = statement.o(16)
                        val backoffPolicy = Y2.a_2.C(statement.o(17).toInt())
                        val backoffDelayDuration = statement.o(18)
                        val lastEnqueueTime = statement.o(19)
                        val periodCount = statement.o(20).toInt()
                        val nextScheduleTimeOverride = statement.o(21)
                        val stopReason = statement.o(22).toInt()
                        val networkType = Y2.a_2.D(statement.o(5).toInt())
                        val networkRequest = Y2.a_2.W(statement.N(6))
                        // Integer flags become Booleans as nonzero means true, so 0 gives false
                        // and 1 or any other value gives true.
                        val requiresCharging = statement.o(7).toInt() != 0
                        val requiresDeviceIdle = statement.o(8).toInt() != 0
                        val requiresBatteryNotLow = statement.o(9).toInt() != 0
                        val requiresStorageNotLow = statement.o(10).toInt() != 0
                        val triggerContentUpdateDelay = statement.o(11)
                        val triggerMaxContentDelay = statement.o(12)
                        val contentUriTriggers = Y2.a_2.i(statement.N(13))
                        val constraints = z2.e_2(
                            networkRequest, networkType, requiresCharging, requiresDeviceIdle,
                            requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay,
                            triggerMaxContentDelay, contentUriTriggers
                        )
                        // getValue throws when a key is absent, but the first pass put every id
                        // met here into both maps.
                        val tags = tagsById.getValue(statement.m(0))
                        val progress = progressById.getValue(statement.m(0))
                        list.add(
                            H2.p_2(
                                id, state, output, initialDelay, intervalDuration, flexDuration, constraints,
                                runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount,
                                generation, nextScheduleTimeOverride, stopReason, tags, progress
                            )
                        )
                    }
                } finally {
                    // Closing in finally releases the statement even when binding or reading
                    // throws. An empty result yields an empty list, and dao still receives empty
                    // maps.
                    statement.close()
                }
                return list
            }

            6 -> {
                val state = target as K
                val specId = argument as String
                val connection = o as r2.a_2
                // The encoded state is bound to the first placeholder and the id to the second.
                // The returned Int comes from n.c_2.h(connection) and is taken before the
                // statement closes.
                val statement = connection.Z("UPDATE workspec SET state=? WHERE id=?")
                val changedRows: Int
                try {
                    statement.e(Y2.a_2.S(state), 1)
                    statement.q(2, specId)
                    statement.M()
                    changedRows = n.c_2.h(connection)
                } finally {
                    statement.close()
                }
                return changedRows
            }

            7 -> {
                val connection = o as r2.a_2
                (target as v_2).b.c(connection, argument as H2.q_2)
            }

            8 -> {
                val data = target as z2.i_2
                val specId = argument as String
                val connection = o as r2.a_2
                // Replaces the output column of one work spec with data converted by w_2.n, and
                // returns Unit.
                val statement = connection.Z("UPDATE workspec SET output=? WHERE id=?")
                try {
                    statement.c(1, w_2.n(data))
                    statement.q(2, specId)
                    statement.M()
                } finally {
                    statement.close()
                }
            }

            9 -> {
                val connection = o as r2.a_2
                (target as x_2).b.c(connection, argument as H2.w_2)
            }

            10 -> {
                val dispatcher = target as n4.d_2
                val task = argument as B2.a_2
                // removeCallbacks drops task only if it is still pending; it does nothing when
                // task was never posted or has already run.
                dispatcher.i.removeCallbacks(task)
            }

            11 -> {
                // Passes the argument's h field to target.a, and o is ignored.
                val value = (argument as u4.b_2).h
                (target as u4.c_2).a(value)
            }

            // o must be a no-argument function. It runs through ThenCallback once the launched
            // IdleCoroutine job completes, because invokeOnCompletion fires whether the job
            // finishes normally, fails or is cancelled.
            12 -> {
                val then = o as () -> Any?
                val idle = IdleCoroutine(argument as D2_2, null)
                (target as CoroutineScope).launch(block = idle)
                    .invokeOnCompletion(ThenCallback(0, then))
            }

            13 -> {
                // Registers a default-network callback that carries the view model. It returns X_2
                // built from the manager, 7 and the callback rather than Unit.
                val cm = (target as Context).getSystemService(ConnectivityManager::class.java)
                val callback = e_2(2, argument as CalendarViewModel)
                cm.registerDefaultNetworkCallback(callback)
                return X_2(cm, 7, callback)
            }

            14 -> {
                // Kinds 14 and 16 differ only in the action. Both pass the receiver and the target
                // string to G0.u_2.g, then hand receiver.h a G0.a_2 wrapping a ViewModelAction or
                // a DragAction.
                val receiver = o as G0.k_2
                G0.u_2.g(receiver, target as String)
                val action = ViewModelAction(argument as CalendarViewModel, 16)
                receiver.h(G0.j_2.s, G0.a_2(null, action))
            }

            15 -> {
                val layer = o as l0.G_2
                val offset = (target as DragState).offset.e()
                // The shift is k0.f_2.b(layer.x) times the drag offset, so a zero offset gives no
                // shift.
                layer.s(k0.f_2.b(layer.x) * offset)
                // The scale is 1 - v * 0.06, where v is the argument's current value: v = 0 gives
                // 1.0, v = 0.5 gives 0.97 and v = 1 gives 0.94.
                layer.f(1.0f - ((argument as t.b_2).d() as Number).toFloat() * 0.06f)
                layer.h(layer.h)
                layer.p(l0.D_2.h(0.5f, 1.0f))
            }

            16 -> {
                val receiver = o as G0.k_2
                G0.u_2.g(receiver, target as String)
                val action = DragAction(6, argument as DragState)
                receiver.h(G0.j_2.s, G0.a_2(null, action))
            }

            17 -> {
                val tree = target as g0.h_2
                val node = argument as g0.g
                // A node with the same d key replaces the earlier entry in tree.a. The branch
                // returns X_2 built from tree, 8 and node.
                tree.a.put(node.d, node)
                return X_2(tree, 8, node)
            }

            18 -> {
                val focusState = o as j0.m_2
                val isFocused = focusState.a()
                val autofill = target as g0.c_2?
                val node = argument as g0.g
                // Gaining focus reports entry with the bounds rounded to whole pixels, so 10.4
                // becomes 10 and 10.5 becomes 11. node.b must already be set, or this throws.
                // Losing focus reports exit only when the bounds are known. A null autofill makes
                // both paths do nothing.
                if (isFocused) {
                    if (autofill != null) {
                        val androidAutofill = autofill as g0.a_2
                        val bounds = node.b
                            ?: throw IllegalStateException("requestAutofill called before onChildPositioned()")
                        val rect = Rect(
                            bounds.a.roundToInt(), bounds.b.roundToInt(),
                            bounds.c.roundToInt(), bounds.d.roundToInt()
                        )
                        androidAutofill.c.notifyViewEntered(androidAutofill.a, node.d, rect)
                    }
                } else if (node.b != null && autofill != null) {
                    val androidAutofill = autofill as g0.a_2
                    androidAutofill.c.notifyViewExited(androidAutofill.a, node.d)
                }
            }

            19 -> {
                val outcome = o as Outcome
                // The flag is a Ref passed in by whoever built this adapter, so it keeps its value
                // across calls. The callback is read from the MutableState at delivery time, so
                // the lambda stored at that moment is the one that runs.
                val handled = target as Ref.BooleanRef
                // Only the first outcome is delivered
                if (!handled.element) {
                    handled.element = true
                    ((argument as MutableState<*>).value as (Outcome) -> Any?).invoke(outcome)
                }
            }

            20 -> {
                val ready = o as Ready
                (argument as MutableState<String>).value = ready.account
                // The account is written to the state even when the context is not MainActivity.
                // Every step after this one needs MainActivity.
                val context = target as Context
                val activity = if (context is MainActivity) context else null
                if (activity != null) {
                    val viewModel = activity.viewModel()
                    val application = viewModel.application()
                    val intent: Intent?
                    if (!AnsweringApps.isInstalled(application, ready.app)) {
                        // When the app is missing, the view model is told and no intent is built,
                        // so nothing is launched.
                        viewModel.missingAppState.value = O3.x_2.g
                        viewModel.onAppMissing()
                        intent = null
                    } else {
                        // The previous error and result are cleared before sign-in is marked as
                        // running, so values from an earlier attempt do not sit beside the new
                        // one.
                        viewModel.setSignInError(null)
                        viewModel.setSignInResult(null)
                        viewModel.setSigningIn(true)
                        val app = ready.app
                        val request = viewModel.signInRequests().forAccount(ready.account).build()
                        // The request for this account is turned into JSON and carried in the
                        // sign-in intent for ready.app.
                        val json = AppSignIn.json().toJson(request)
                        intent = AnsweringApps.signInIntent(app, json)
                    }
                    if (intent != null) {
                        val tracker = activity.launchTracker()
                        // The launch time is stored only when the tracker has a current value.
                        if (tracker.current() != null) {
                            tracker.store.setLastLaunch(System.currentTimeMillis())
                        }
                        // runCatching turns any exception from the launch into a failure result.
                        // On failure a ViewModelTask of kind 5 is started instead of the exception
                        // escaping.
                        val result = runCatching { activity.appLauncher.l0(intent) }
                        if (result.isFailure) {
                            viewModel.launchTask(ViewModelTask(viewModel, null, 5))
                        }
                    }
                }
            }

            21 -> {
                // The callback takes the option first and the checked value second.
                val checked = o as Boolean
                (target as (ToggleOption, Boolean) -> Any?).invoke(argument as ToggleOption, checked)
            }

            22 -> {
                val item = o as AgendaItem
                val viewModel = target as CalendarViewModel
                val day = argument as LocalDate
                // The hour is taken in the device's default zone: an item starting at 14:30 local
                // time gives 14.
                viewModel.scrollHour = item.start
                    .atZone(ZoneId.systemDefault())
                    .hour
                viewModel.selectDate(day)
                viewModel.setViewMode(1)
            }

            23 -> {
                val item = o as AgendaItem
                val selection = target as SelectionMode
                // While selection mode is active, a tap only leaves it. The item opens only when
                // selection mode is off.
                if (selection.active.value as Boolean) {
                    selection.exit()
                } else {
                    (argument as CalendarViewModel).openItem(item)
                }
            }

            24 -> {
                val scope = o as z.f_2
                val keySelector = KeySelector(17)
                val list = target as List<*>
                val size = list.size
                val key = s.d_2(keySelector, 13, list)
                val contentType = ItemContentType(list, 1)
                val content = AgendaItemContent(list, argument as CalendarViewModel)
                // Declares list.size items, each keyed through s.d_2 with KeySelector(17) and
                // typed by ItemContentType. An empty list declares none.
                scope.X(size, key, contentType, b0.a_2(-632812321, content, true))
            }

            25 -> {
                val enabled = o as Boolean
                // Launches the flag update and returns at once without waiting for it.
                val task = FlagUpdateTask(null, argument as CalendarViewModel, enabled)
                (target as CoroutineScope).launch(block = task)
            }

            26 -> {
                val value = o as String
                // The string is copied only while the other state is still null. Once that state
                // holds a value, later strings are ignored.
                if ((target as MutableState<m4.d0_2?>).value == null) {
                    (argument as MutableState<String>).value = value
                }
            }

            27 -> {
                // Returns the formatted resource string with the weekday name and the formatted
                // amount instead of Unit.
                val (date, amount) = o as Pair<LocalDate, Double>
                val dayOfWeek = date.dayOfWeek
                val formatter = argument as DisplayFormatter
                return (target as Resources).getString(
                    2131820851,
                    formatter.dayOfWeekName(dayOfWeek),
                    formatter.formatNumber(amount)
                )
            }

            else -> {
                // Any kind not listed above, negative ones included, lands here and passes the
                // argument's weekday name to G0.u_2.e with the receiver.
                val receiver = o as G0.k_2
                val formatter = target as DisplayFormatter
                G0.u_2.e(receiver, formatter.dayOfWeekName(argument as DayOfWeek))
            }
        }
        // Reached by every branch that does not return its own value.
        return Unit
    }
}
