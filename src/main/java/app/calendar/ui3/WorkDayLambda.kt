/*
 * Picks one of six bodies by kind, and each body casts the four untyped fields to the types it
 * needs, so the stored values must match the kind or a ClassCastException follows. The secondary
 * constructors fix kind at 5 and 4 and place their arguments into the field slots.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WorkHours
import java.time.DayOfWeek

/** Callback shared by several composables; [kind] selects which body runs. */
class WorkDayLambda(
    val owner: Any?,
    val day: Any?,
    val viewModel: Any?,
    val draft: Any?,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * label goes to owner, focus to day and keyboard to draft, matching the casts in the kind 5
     * branch.
     */
    constructor(label: String, focus: j0.d_2, keyboard: B0.T0_2, viewModel: CalendarViewModel) :
        this(label, focus, viewModel, keyboard, 5)

    /**
     * offset, layout, limit and extra fill owner, day, viewModel and draft, as the kind 4 branch
     * expects.
     */
    constructor(offset: t.b_2, layout: y.a_2, density: U0.b_2, limit: T.b0_2, extra: T.a0_2) :
        this(offset, layout, limit, extra, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val span = p1 as WorkHours.Span?
                val hours = owner as WorkHours
                val d = day as DayOfWeek
                // A null span removes the day from the map, and any other span adds or replaces
                // it; for example Monday with span S maps Monday to S.
                val days = if (span == null) hours.days - d else hours.days + (d to span)
                val newHours = hours.copy(days = days)
                val vm = viewModel as CalendarViewModel
                val dr = draft as SettingsDraft
                // The new hours are not stored here but handed to applyWorkHours together with the
                // draft and view model.
                applyWorkHours(dr, newHours, vm)
            }

            // This branch ignores p1 and acts only on the stored values, starting with the opened
            // calendar's id.
            1 -> {
                (viewModel as MutableState<String?>).value = (owner as OpenedCalendar).id
                (draft as T.a0_2).g(0f)
                (day as r0.b_2).a(0)
            }

            2 -> {
                val s = p1 as String
                (owner as MutableState<String?>).value = k4.n_2.s0(7, s)
                val six = k4.n_2.i0(s, "#")
                // Only a complete six-digit hex value updates the three components.
                val rgb = six.takeIf { it.length == 6 && k4.v_2.T(16, it) != null }?.let {
                    k4.o_2.y(it)
                }
                // When the check fails, the three components keep their old values; when it
                // succeeds, the pending text in owner is cleared to null.
                if (rgb != null) {
                    (day as T.a0_2).g(rgb[0])
                    (viewModel as T.a0_2).g(rgb[1])
                    (draft as T.a0_2).g(rgb[2])
                    (owner as MutableState<String?>).value = null
                }
            }

            // The toggle runs in a coroutine launched on the scope stored in day, so invoke
            // returns without waiting for AgendaToggleCoroutine.
            3 -> {
                val on = p1 as Boolean
                val vm = viewModel as CalendarViewModel
                val fx = owner as EventScope
                val di = draft as AgendaItem
                (day as CoroutineScope).launch(block = AgendaToggleCoroutine(vm, di, fx, on, null))
            }

            4 -> {
                val layer = p1 as l0.G_2
                val anim = owner as t.b_2
                val base = (anim.d() as Number).toFloat()
                // snapBase takes the layout target only when the current value is above the
                // negated limit and the target is positive; otherwise it equals the current value.
                val snapBase = if ((anim.d() as Number).toFloat() > -(viewModel as T.b0_2).e()) {
                    val target = (day as y.a_2).e().d
                    target.takeIf { it > 0f } ?: (anim.d() as Number).toFloat()
                } else {
                    (anim.d() as Number).toFloat()
                }
                // For example, base 10 with a target of 40 gives a shift of -40, and a target of 0
                // falls back to base, giving -10.
                val shift = -maxOf(base, snapBase)
                layer.s(Y2.a_2.k((draft as T.a0_2).e(), 0f) + shift)
            }

            else -> {
                // Sets the owner string on p1, then registers a kind 0 ClearFocusLambda built from
                // the stored focus, keyboard and view model.
                val sem = p1 as G0.k_2
                G0.u_2.g(sem, owner as String)
                val vm = viewModel as CalendarViewModel
                val focus = day as j0.d_2
                val keyboard = draft as B0.T0_2
                sem.h(G0.j_2.s, G0.a_2(null, ClearFocusLambda(focus, keyboard, vm, 0)))
            }
        }
    }
}
