/*
 * Runs one of seven suspend bodies, chosen by kind, as a resumable coroutine. invoke copies the
 * captured fields into a fresh instance and starts it. invokeSuspend then advances that kind's
 * state machine, storing the next label in state before each suspending call so that a resume
 * continues after the call. Kind 0 updates an AddAccountAction and observes it, kind 1 runs a
 * Glance session for a SessionWorker and closes it after the run whether or not the run failed,
 * kind 2 syncs state between two calendar view models, kind 3 updates a calendar's items, kind 4
 * requests a recovery email code, and the remaining kinds update an agenda item from an event
 * record. receiver, value and function hold different types per kind and are cast when read; value
 * also carries data across a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.glance.ui

import android.util.Log
import androidx.glance.session.SessionWorker
import androidx.work.ListenableWorker
import app.calendar.sync.CalendarActions
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.RecoveryStep
import calendar.SyncBlock
import event.EventRecord
import glance.ActiveSession
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OpenedEvent
import me.galvoza.calendar.data.GalvozaApi
import node.CallbackLambda
import runner.SessionRunner
import session.SessionCleanup
import session.SessionLookup
import session.SessionRegistry
import session.SessionTimer
import sync.CalendarSync

internal class SessionWorkerContinuation : SuspendLambda, Function1<Continuation<Any?>, Any?> {
    /**
     * This is the resume label. It is 0 on the first run and then the number of the step to
     * continue from; a label with no branch for its kind throws IllegalStateException.
     */
    private var state = 0
    private val receiver: Any?
    private val function: Any?
    private var value: Any? = null
    /**
     * kind is fixed at construction and selects both the copy that invoke makes and the body that
     * invokeSuspend runs.
     */
    private val kind: Int

    /**
     * Used for kind 1: the worker and the session timer. value starts null and later holds the
     * open session or the failure to rethrow.
     */
    constructor(worker: SessionWorker, timer: SessionTimer, completion: Continuation<Any?>?) : super(1, completion) {
        kind = 1
        receiver = worker
        function = timer
    }

    /**
     * invoke uses this form for kinds 0, 3, 4, 5 and 6, where kind is passed explicitly.
     */
    constructor(receiver: Any?, value: Any?, function: Any?, completion: Continuation<Any?>?, kind: Int) : super(1, completion) {
        this.kind = kind
        this.receiver = receiver
        this.value = value
        this.function = function
    }

    /**
     * Used for kind 2: the view model being synced, the other view model, and the block that is
     * wrapped in a SyncBlock.
     */
    constructor(viewModel: CalendarViewModel, other: CalendarViewModel, block: Function1<*, *>, completion: Continuation<Any?>?) : super(1, completion) {
        kind = 2
        receiver = viewModel
        value = other
        function = block
    }

    /**
     * Each call builds a new instance from the captured fields and starts it with a success of
     * Unit, so separate runs do not share a state label.
     */
    override operator fun invoke(completion: Continuation<Any?>): Any? {
        when (kind) {
            0 -> return SessionWorkerContinuation(
                receiver as AddAccountAction,
                value,
                function as ActionHandler,
                completion,
                0
            ).invokeSuspend(Result.success(Unit))

            1 -> return SessionWorkerContinuation(
                receiver as SessionWorker,
                function as SessionTimer,
                completion
            ).invokeSuspend(Result.success(Unit))

            2 -> return SessionWorkerContinuation(
                receiver as CalendarViewModel,
                value as CalendarViewModel,
                function as Function1<*, *>,
                completion
            ).invokeSuspend(Result.success(Unit))

            3 -> return SessionWorkerContinuation(
                receiver as CalendarViewModel,
                value as ArrayList<*>?,
                function as OpenedCalendar,
                completion,
                3
            ).invokeSuspend(Result.success(Unit))

            4 -> return SessionWorkerContinuation(
                receiver as CalendarViewModel,
                value as String?,
                function as RecoveryStep,
                completion,
                4
            ).invokeSuspend(Result.success(Unit))

            5 -> return SessionWorkerContinuation(
                receiver as CalendarViewModel,
                value as OpenedEvent,
                function as AgendaItem,
                completion,
                5
            ).invokeSuspend(Result.success(Unit))

            else -> return SessionWorkerContinuation(
                receiver as CalendarViewModel,
                value as EventRecord?,
                function as AgendaItem,
                completion,
                6
            ).invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Returns COROUTINE_SUSPENDED when a called function suspends. The caller later resumes with
     * that function's result, and the when on state picks up after the call.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (this.state) {
                    0 -> {
                        // On the first run throwOnFailure rethrows the failure the coroutine was
                        // started with before any work is done.
                        result.throwOnFailure()
                        val current = value
                        val action = receiver as AddAccountAction
                        action.update(current)

                        val source = ActionSource(action, 1)
                        val collector = ActionCollector(function as ActionHandler, action, null)

                        // The label is set before observe is called, so if observe suspends, the
                        // resume lands in branch 1, which only checks the result and returns Unit.
                        this.state = 1
                        if (FlowSupport.observe(source, collector, this) === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    1 -> {
                        result.throwOnFailure()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            1 -> {
                val worker = receiver as SessionWorker
                val session: ActiveSession?
                var error: Throwable? = null

                when (this.state) {
                    // The cleanup for a failed run has finished, so the failure saved in value is
                    // rethrown. A failure from the cleanup itself is thrown first.
                    4 -> {
                        val stored = value as Throwable
                        result.throwOnFailure()
                        throw stored
                    }

                    // The cleanup after a successful run has finished.
                    3 -> {
                        result.throwOnFailure()
                        return ListenableWorker.Result.success()
                    }

                    // runSession has finished. A failure it reports is kept in error rather than
                    // thrown, so the session is still closed below.
                    2 -> {
                        session = value as ActiveSession?
                        try {
                            result.throwOnFailure()
                        } catch (t: Throwable) {
                            error = t
                        }
                    }

                    0, 1 -> {
                        val found: Any?
                        if (this.state == 0) {
                            result.throwOnFailure()
                            val registry = worker.b
                            val lookup = SessionLookup(worker, null)
                            this.state = 1
                            // The session is looked up through worker.b, cast to SessionRegistry,
                            // using withLock with a SessionLookup. A suspended lookup resumes at
                            // label 1 with the session as its result.
                            found = (registry as SessionRegistry).withLock(lookup, this)
                            if (found === coroutine_suspended) {
                                return coroutine_suspended
                            }
                        } else {
                            result.throwOnFailure()
                            found = result.getOrNull()
                        }

                        session = found as ActiveSession?
                        if (session == null) {
                            // With no session, a worker.a.c of 0 throws IllegalStateException
                            // naming key worker.e. Any other value only logs a warning and reports
                            // success without running anything.
                            val attempts = worker.a.c
                            val key = worker.e
                            if (attempts == 0) {
                                throw IllegalStateException(("No session available for key " + key).toString())
                            }
                            Log.w("GlanceSessionWorker", "SessionWorker attempted restart but Session is not available for " + key)
                            return ListenableWorker.Result.success()
                        }

                        // A synchronous throw from runSession is caught the same way as a failure
                        // reported on resume, so both paths reach the cleanup.
                        try {
                            val timer = function as SessionTimer
                            val context = worker.applicationContext
                            val timeouts = worker.c
                            val callback = CallbackLambda(29, worker)

                            // The session is kept so that it can be closed after resuming
                            value = session
                            this.state = 2
                            // The runner gets the timer, the application context, the session,
                            // worker.c and a CallbackLambda wrapping the worker; a suspension
                            // resumes at label 2.
                            if (SessionRunner.runSession(timer, context, session, timeouts, callback, this) === coroutine_suspended) {
                                return coroutine_suspended
                            }
                        } catch (t: Throwable) {
                            error = t
                        }
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // The session is closed on both paths; a failure is rethrown afterwards
                if (error != null) {
                    // The failure is saved in value before the cleanup. If the cleanup suspends,
                    // label 4 rethrows it on resume; otherwise it is thrown at once.
                    value = error
                    this.state = 4
                    // NonCancellable lets SessionCleanup run to the end even when the worker's
                    // coroutine has been cancelled.
                    if (withContext(NonCancellable, SessionCleanup(worker, session, null), this) !== coroutine_suspended) {
                        throw error
                    }
                    return coroutine_suspended
                }

                value = null
                this.state = 3
                // A suspended cleanup resumes at label 3, which returns the same success result as
                // the direct path.
                if (withContext(NonCancellable, SessionCleanup(worker, session, null), this) === coroutine_suspended) {
                    return coroutine_suspended
                }
                return ListenableWorker.Result.success()
            }

            2 -> {
                when (this.state) {
                    0 -> {
                        result.throwOnFailure()

                        val block = SyncBlock(function as Function1<*, *>, null)

                        this.state = 1
                        val other = value as CalendarViewModel
                        // The sync gets the receiver view model, the other view model from value
                        // and the wrapped block; a suspension resumes at label 1.
                        if (CalendarSync.syncCalendarState(receiver as CalendarViewModel, other, block, this) === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    1 -> {
                        result.throwOnFailure()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            3 -> {
                val outcome: Any?
                when (this.state) {
                    0 -> {
                        result.throwOnFailure()

                        val viewModel = receiver as CalendarViewModel
                        // Only the id of the OpenedCalendar is used; the items in value may be
                        // null and are passed on as they are.
                        val calendarId = (function as OpenedCalendar).id
                        this.state = 1

                        val items = value as ArrayList<*>?
                        outcome = viewModel.calendarStore.updateCalendar(this, calendarId, items)

                        // Whatever updateCalendar returns becomes this coroutine's result:
                        // directly when it does not suspend, or from result when resumed at label
                        // 1.
                        if (outcome === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    1 -> {
                        result.throwOnFailure()
                        outcome = result.getOrNull()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }

            4 -> {
                val viewModel = receiver as CalendarViewModel
                // email is read before the when, so both the first run and the resume see the same
                // address.
                val email = value as String?

                when (this.state) {
                    0 -> {
                        result.throwOnFailure()

                        val galvozaApi: GalvozaApi = viewModel.api
                        val recoveryStep = function as RecoveryStep

                        this.state = 1
                        val pairs = arrayOf(
                            Pair<String, Any?>("email", email),
                            Pair<String, Any?>("ref", recoveryStep.ref)
                        )
                        // The POST body is a map with the email and the ref of the RecoveryStep
                        // held in function.
                        val response = galvozaApi.request(
                            "POST",
                            "auth/recovery_email/code",
                            mapOf(*pairs),
                            continuation = this
                        )

                        if (response === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    // A failed request is rethrown here, so the step is not updated. The copy
                    // below is made from the view model's current recoveryStepState, not from the
                    // step held in function, and a null current step stays null.
                    1 -> {
                        result.throwOnFailure()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // Remember the address the code was sent to
                val recoveryStep = viewModel.recoveryStepState.value as RecoveryStep?
                viewModel.setRecoveryStep(if (recoveryStep != null) recoveryStep.copy(email = email) else null)

                return Unit
            }

            5 -> {
                when (this.state) {
                    0 -> {
                        result.throwOnFailure()

                        // Only the record inside the OpenedEvent and the AgendaItem's id are
                        // passed to CalendarActions.updateItem.
                        val record = (value as OpenedEvent).record
                        val itemId = (function as AgendaItem).id

                        this.state = 1
                        if (CalendarActions.updateItem(receiver as CalendarViewModel, record, itemId, this) === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    1 -> {
                        result.throwOnFailure()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            else -> {
                when (this.state) {
                    0 -> {
                        result.throwOnFailure()

                        // Any kind other than 0 to 5 lands here. It does the same update as kind
                        // 5, but value is already an EventRecord and may be null; it is passed on
                        // unchanged.
                        val itemId = (function as AgendaItem).id

                        this.state = 1
                        if (CalendarActions.updateItem(receiver as CalendarViewModel, value as EventRecord?, itemId, this) === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }

                    1 -> {
                        result.throwOnFailure()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
