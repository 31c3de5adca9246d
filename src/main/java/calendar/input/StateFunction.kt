/*
 * Holds five unrelated one-argument callbacks, chosen by kind: starting an input session on a text
 * service, writing back a mapped value when it differs, advancing a list of timed animations each
 * frame, passing value deltas to a consumer, and placing children at precomputed offsets. The
 * captured p1 to p4 mean different things for each kind and are cast only when used. A caller must
 * therefore pass them in the order its kind expects, or the call fails with a ClassCastException.
 */
package calendar.input

import G.L0_2
import G.P0_2
import G.v_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class StateFunction(val p1: Any?, val p2: Any?, val p3: Any?, val p4: Any?, val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The parameter p1 shadows the field p1, so inside each branch a bare p1 is the argument and
     * this.p1 is the captured value.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val textInputService = this.p1 as O0.x_2?
                if (textInputService != null) {
                    val state = this.p2 as L0_2
                    // A session is started only when state.b() is true; otherwise nothing is
                    // stored and the branch just returns a new v_2.
                    if (state.b()) {
                        // The edit-command callback is built before the session exists and
                        // captures this ref, so ref.element is filled in only after the session is
                        // created.
                        val ref = Ref.ObjectRef<O0.C_2>()
                        val onEditCommand = B.U_2(state.d, state.t, ref, 3)
                        val platformService = textInputService.a
                        platformService.d = true
                        platformService.g = this.p3 as O0.w_2
                        platformService.h = this.p4 as O0.n_2
                        platformService.e = onEditCommand
                        platformService.f = state.u
                        platformService.a(O0.y_2.StartInput)
                        val session = O0.C_2(textInputService, platformService)
                        textInputService.b.set(session)
                        ref.element = session
                        state.e = session
                    }
                }
                v_2()
            }
            1 -> {
                val session = p1 as t.j_2
                val animatable = this.p1 as t.b_2
                t.c_2.v(session, animatable.c)
                val valueState = session.e
                val normalized = animatable.c(valueState.value)
                val unchanged = normalized == valueState.value
                val onUpdate = this.p3 as Function1<Any?, Any?>?
                if (!unchanged) {
                    animatable.c.h.value = normalized
                    (this.p2 as t.l_2).h.value = normalized
                    onUpdate?.invoke(animatable)
                    session.a()
                    (this.p4 as Ref.BooleanRef).element = true
                } else {
                    onUpdate?.invoke(animatable)
                }
                Unit
            }
            2 -> {
                val frameTime = (p1 as Number).toLong()
                val startTimeState = (this.p1 as T.W_2).value as T.R0_2?
                val currentTime = if (startTimeState != null) (startTimeState.value as Number).toLong() else frameTime
                val transition = this.p2 as t.J
                val startTime = transition.c
                val animations = transition.a
                val scope = this.p4 as m4.z_2
                var index = 0
                val durationScale = this.p3 as Ref.FloatRef
                // Restart all animations when the transition starts or the duration scale changes
                if (startTime == Long.MIN_VALUE || durationScale.element != t.c_2.q(scope.t())) {
                    // On a restart the start time becomes this frame, and every animation is
                    // flagged so that it takes its own start from the next play time.
                    transition.c = frameTime
                    val size = animations.i
                    if (size > 0) {
                        val content = animations.g
                        var position = 0
                        do {
                            (content[position] as t.G_2).m = true
                        } while (++position < size)
                    }
                    durationScale.element = t.c_2.q(scope.t())
                }
                val scale = durationScale.element
                if (scale == 0.0f) {
                    // Animations are disabled: jump straight to the target values
                    val size = animations.i
                    if (size > 0) {
                        val content = animations.g
                        do {
                            val anim = content[index] as t.G_2
                            val target = anim.k.d
                            anim.j.value = target
                            anim.m = true
                        } while (++index < size)
                    }
                } else {
                    // Play time is elapsed time divided by the scale: 300 since the start with a
                    // scale of 2.0 gives 150.
                    val playTime = ((currentTime - transition.c) / scale).toLong()
                    val size = animations.i
                    var allFinished: Boolean
                    if (size > 0) {
                        val content = animations.g
                        allFinished = true
                        var position = 0
                        do {
                            val anim = content[position] as t.G_2
                            // Finished animations are skipped; a flagged one records the current
                            // play time as its start, so its elapsed time begins at zero.
                            if (!anim.l) {
                                val owner = anim.o
                                owner.b.value = false
                                if (anim.m) {
                                    anim.m = false
                                    anim.n = playTime
                                }
                                val elapsed = playTime - anim.n
                                val value = anim.k.c(elapsed)
                                anim.j.value = value
                                anim.l = anim.k.g(elapsed)
                            }
                            if (!anim.l) {
                                allFinished = false
                            }
                        } while (++position < size)
                    } else {
                        allFinished = true
                    }
                    // The running flag is true while any animation is unfinished; an empty list
                    // counts as finished, so the flag becomes false.
                    transition.d.value = !allFinished
                }
                Unit
            }
            3 -> {
                val scope = p1 as t.j_2
                val value = (scope.e.value as Number).toFloat()
                val lastValue = this.p1 as Ref.FloatRef
                val difference = value - lastValue.element
                val consumed = (this.p2 as v.G0_2).a(difference)
                // The last value is taken from the state after the consumer call, so the next
                // delta is measured from there.
                lastValue.element = (scope.e.value as Number).toFloat()
                val velocity = (scope.a.b.invoke(scope.f) as Number).toFloat()
                (this.p3 as Ref.FloatRef).element = velocity
                // If more than 0.5 of the delta is left unconsumed, scope.a() is called: for
                // example, 10 passed and 9 consumed leaves 1.
                if (Math.abs(difference - consumed) > 0.5f) {
                    scope.a()
                }
                Unit
            }
            else -> {
                val constraints = p1 as y0.L
                // Child i is placed with offsets[i], so the IntArray must be at least as long as
                // the child list.
                val children = (this.p1 as P0_2).i as V.f_2
                val size = children.i
                if (size > 0) {
                    val content = children.g
                    var position = 0
                    do {
                        val child = content[position] as y.Q_2
                        val offset = (this.p3 as IntArray)[position]
                        val layoutDirection = (this.p4 as y0.F_2).layoutDirection
                        (this.p2 as y.T_2).c(constraints, child, offset, layoutDirection)
                    } while (++position < size)
                }
                Unit
            }
        }
    }
}
