/*
 * Sends one-argument calls to a bound receiver, chosen by kind. The kinds are: handling a key
 * event for a text field, reporting changed table names to observers' clients, passing on an
 * error, handling calendar keyboard shortcuts, passing on a scroll delta, and handing a credential
 * to a waiting request. The receiver comes from the function reference and is cast for each kind,
 * so the kind must match what the caller bound. The two key-event kinds return a Boolean that says
 * whether the event was consumed; the others return Unit.
 */
package calendar.input

import G.u0_2
import G.v0_2
import android.os.RemoteException
import android.util.Log
import android.view.KeyCharacterMap
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import app.calendar.sync.CalendarActions
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.ShortcutCommand
import app.calendar.sync.ViewMode
import app.calendar.CalendarNavigation
import app.calendar.FlingScrollConnection
import app.recovery.Credential

class SwitchFunction(arity: Int, p1: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int) : FunctionReferenceImpl(arity, p1, owner, name, signature, flags), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val event = (p1 as t0.b_2).a
                val keyInput = this.receiver as v0_2
                var handled = true
                val commit: O0.a_2?
                if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val combiner = keyInput.i
                    val unicodeChar = event.unicodeChar
                    val codePoint: Int?
                    if ((Int.MIN_VALUE and unicodeChar) != 0) {
                        // Dead key: remember the accent and wait for the next character
                        combiner.a = unicodeChar and 0x7fffffff
                        codePoint = null
                    } else {
                        val pendingAccent = combiner.a
                        // A stored accent is used only once: it is cleared and then combined with
                        // this character; when getDeadChar returns 0 no combination exists, so the
                        // plain character is committed alone.
                        if (pendingAccent != null) {
                            combiner.a = null
                            val combined = KeyCharacterMap.getDeadChar(pendingAccent, unicodeChar)
                            codePoint = if (combined == 0) unicodeChar else combined
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    commit = if (codePoint != null) O0.a_2(StringBuilder().appendCodePoint(codePoint).toString(), 1) else null
                } else {
                    commit = null
                }
                val selectionState = keyInput.f
                val editable = keyInput.d
                var consumed = false
                if (commit != null) {
                    // Text is committed only in an editable field, and the event then counts as
                    // consumed; a read-only field returns false so the key can be handled
                    // elsewhere.
                    if (editable) {
                        keyInput.a(K4.d_2.w(commit))
                        selectionState.a = null
                    } else {
                        handled = false
                    }
                    consumed = handled
                } else if (k4.o_2.q(t0.c_2.K(event), 2)) {
                    // keyInput.j turns the event into a command number; 0 means no command and
                    // leaves the event unconsumed.
                    val command = keyInput.j.m(event)
                    if (command != 0) {
                        // Commands that modify the text only run when the field is editable
                        val isEditCommand = when (command) {
                            in 1..17, in 26..43 -> false
                            in 18..25, in 44..48 -> true
                            else -> throw NullPointerException()
                        }
                        // Commands 1 to 17 and 26 to 43 run in any field, while 18 to 25 and 44 to
                        // 48 need an editable one; any other nonzero number throws.
                        if (!isEditCommand || editable) {
                            // The ref starts true and is handed to u0_2 together with keyInput;
                            // its value after the action runs becomes the return value.
                            val consumedRef = Ref.BooleanRef()
                            consumedRef.element = true
                            val commandAction = u0_2(command, keyInput, consumedRef)
                            val layout = keyInput.a.d()
                            val value = keyInput.c
                            val offsetMapping = keyInput.g
                            val selection = I.l0_2(value, offsetMapping, layout, selectionState)
                            commandAction.invoke(selection)
                            // keyInput.k gets a new value only when the selection's f or g differs
                            // from the current value's b or a, so commands that change nothing
                            // trigger no callback.
                            if (!I0.E_2.a(selection.f, value.b) || selection.g != value.a) {
                                val newSelection = selection.f
                                val newValue = O0.w_2.a(value, selection.g, newSelection, 4)
                                keyInput.k.invoke(newValue)
                            }
                            val undoManager = keyInput.h
                            // When keyInput.h is present, its flag f is set after every command
                            // that ran, whether or not anything changed.
                            if (undoManager != null) {
                                undoManager.f = true
                            }
                            consumed = consumedRef.element
                        }
                    }
                }
                consumed
            }
            1 -> {
                val tables = p1 as Set<Int>
                val tracker = this.receiver as i2.j_2
                // The observers are read from tracker.d while tracker.e's lock is held, and the
                // loop runs only after unlocking.
                val lock = tracker.e
                lock.lock()
                val observers = try {
                    O3.p_2.A0(tracker.d.values)
                } finally {
                    lock.unlock()
                }
                for (observer in observers) {
                    val tableIds = observer.b
                    val length = tableIds.size
                    var invalidated: Any = O3.z_2.g
                    // With no ids the empty default stays; with one id, observer.d is used if that
                    // table changed. With several ids, names are taken from matching positions of
                    // observer.c: ids [4, 7] with table 7 changed give observer.c[1].
                    if (length != 0) {
                        if (length != 1) {
                            val names = P3.h_2()
                            var index = 0
                            for (tableId in tableIds) {
                                val next = index + 1
                                if (tables.contains(tableId)) {
                                    names.add(observer.c[index])
                                }
                                index = next
                            }
                            invalidated = Y2.a_2.h(names)
                        } else if (tables.contains(tableIds[0])) {
                            invalidated = observer.d
                        }
                    }
                    if (!(invalidated as Collection<*>).isEmpty()) {
                        val owner = observer.a
                        val client = owner.i as i2.p_2
                        // An observer is skipped when client.e.get() returns true.
                        if (client.e.get()) {
                            continue
                        }
                        // A RemoteException from service.e is logged under the ROOM tag, and the
                        // loop moves on to the next observer.
                        try {
                            val service = client.g
                            service?.e(client.f, (invalidated as Collection<String>).toTypedArray())
                        } catch (e: RemoteException) {
                            Log.w("ROOM", "Cannot broadcast invalidation", e)
                        }
                    }
                }
                Unit
            }
            2 -> {
                (this.receiver as m4.g0_2).l(p1 as Throwable)
                Unit
            }
            3 -> {
                val event = (p1 as t0.b_2).a
                val viewModel = this.receiver as CalendarViewModel
                val keyDown = k4.o_2.q(t0.c_2.K(event), 2)
                var handled = false
                // Shortcuts only apply when no modifier is held and nothing else is open
                if (keyDown && !event.isCtrlPressed && !event.isAltPressed && !event.isMetaPressed && viewModel.currentDialog() == null
                        && viewModel.currentSheet() == null && viewModel.openedItem.value == null && !viewModel.isEditing()) {
                    // The first matching key wins and handled stays true; when no key matches,
                    // handled goes back to false so the event passes on.
                    val key = l4.c_2.d(event.keyCode)
                    val noExtras = O3.x_2.g
                    handled = true
                    if (t0.a_2.a(key, t0.a_2.o) || t0.a_2.a(key, t0.a_2.h)) {
                        viewModel.switchView(ViewMode.DAY, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.w) || t0.a_2.a(key, t0.a_2.k)) {
                        viewModel.switchView(ViewMode.THREE, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.v) || t0.a_2.a(key, t0.a_2.i)) {
                        viewModel.switchView(ViewMode.WEEK, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.r) || t0.a_2.a(key, t0.a_2.j)) {
                        viewModel.switchView(ViewMode.MONTH, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.x)) {
                        viewModel.switchView(ViewMode.YEAR, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.m) || t0.a_2.a(key, t0.a_2.l)) {
                        viewModel.switchView(ViewMode.SCHEDULE, noExtras)
                    } else if (t0.a_2.a(key, t0.a_2.u)) {
                        viewModel.goToToday()
                    } else if (t0.a_2.a(key, t0.a_2.p) || t0.a_2.a(key, t0.a_2.s) || t0.a_2.a(key, t0.a_2.f)) {
                        // Three keys move the view one period forward here, and three others move
                        // it one period back in the next branch.
                        CalendarNavigation.shiftPeriod(viewModel, 1L)
                    } else if (t0.a_2.a(key, t0.a_2.q) || t0.a_2.a(key, t0.a_2.t) || t0.a_2.a(key, t0.a_2.e)) {
                        CalendarNavigation.shiftPeriod(viewModel, -1L)
                    } else if (t0.a_2.a(key, t0.a_2.n)) {
                        CalendarActions.createEvent(viewModel, false, 3)
                    } else if (t0.a_2.a(key, t0.a_2.B)) {
                        viewModel.runCommand(ShortcutCommand)
                    } else {
                        handled = false
                    }
                }
                handled
            }
            4 -> {
                (this.receiver as FlingScrollConnection).scrollBy((p1 as Number).toFloat())
                Unit
            }
            else -> {
                val credential = p1 as Credential
                val viewModel = this.receiver as CalendarViewModel
                // The prompt is hidden first, then the credential goes to pendingAuth.X if a
                // request is waiting. Clearing pendingAuth afterwards means a later credential
                // reaches no request until a new one is set.
                viewModel.authPromptVisible.value = false
                val pending = viewModel.pendingAuth
                pending?.X(credential)
                viewModel.pendingAuth = null
                Unit
            }
        }
    }
}
