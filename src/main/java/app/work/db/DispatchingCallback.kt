/*
 * Implements three callback interfaces in one class. a and b ignore kind and cast payload to a
 * fixed type, while c, dispose and deliver switch on kind. The observer constructor fixes kind 4,
 * which takes the else branch of each switch. A payload whose type does not match the chosen
 * branch fails at its cast.
 */
package app.work.db

import android.content.Context
import android.content.Intent
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import me.galvoza.calendar.MainActivity
import T.W_2

/**
 * Callback object whose behaviour is selected by [kind]; [payload] is the object each variant
 * works on.
 */
class DispatchingCallback(
    val kind: Int,
    val payload: Any?,
) : s2.c_2, Z0.j_2, f.b_2 {

    constructor(observer: c4.e_2) : this(4, observer as kotlin.jvm.internal.k_2)

    /**
     * Feeds source.h() into the request and returns a fixed label string rather than a computed
     * result.
     */
    override fun a(request: Z0.i_2): Any {
        val module = payload as O2.i_2
        val source = module.h as A.H_2
        request.b(source.h())
        return "evaluateJavascript Future"
    }

    override fun b(config: s2.b_2): s2.d_2 {
        val context = payload as Context
        val callback = config.c
        val name = config.b
        // Null and empty names are rejected before t2.h_2 is built.
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return t2.h_2(context, name, callback, true, true)
    }

    override fun c(result: Any?) {
        when (kind) {
            // Kind 2 forwards the result to the c4.c_2 held in the W_2's value; every other kind
            // treats it as an activity result for MainActivity.
            2 -> {
                ((payload as W_2).value as c4.c_2).k(result)
            }

            else -> {
                val activityResult = result as f.a_2
                val calendarViewModel = (payload as MainActivity).viewModel
                val data: Intent? = activityResult.h
                // The reply extra is null when the result carries no Intent, and SignInHandler
                // then receives that null.
                val stringExtra = data?.getStringExtra("reply")
                calendarViewModel.launch(app.calendar.sync.SignInHandler(calendarViewModel, stringExtra, null))
            }
        }
    }

    fun dispose() {
        when (kind) {
            // Kind 3 replaces d0.q_2.h under the d0.q_2.b lock and then calls d0.q_2.a() outside
            // the lock. The else branch updates g only and makes no such call.
            3 -> {
                val observer = payload as A.v_2
                synchronized(d0.q_2.b) {
                    d0.q_2.h = O3.p_2.p0(d0.q_2.h as Iterable<*>, observer)
                }
                d0.q_2.a()
            }

            else -> {
                val observer = payload as kotlin.jvm.internal.k_2
                synchronized(d0.q_2.b) {
                    d0.q_2.g = O3.p_2.p0(d0.q_2.g as Iterable<*>, observer)
                }
            }
        }
    }

    fun deliver(result: Any?) {
        when (kind) {
            // Kind 6 hands payload and result to a static method of
            // CredentialProviderPlayServicesImpl; the other kinds call k on payload as w1.g.
            6 -> CredentialProviderPlayServicesImpl.`$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg`(
                payload as w1.e_2,
                result,
            )

            else -> (payload as w1.g).k(result)
        }
    }
}
