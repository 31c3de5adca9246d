/*
 * Builds a NetworkRequest from constraints and streams network status values into the producer
 * scope until the scope closes. With no request, the channel closes at once. Otherwise a
 * DelayedDispatchCoroutine job is started, and a kind-0 LambdaAdapter becomes the callback, so the
 * first real status cancels that job before being sent. On API 30 and above, requests share one
 * default-network callback through a synchronized map. Below API 30, each request registers its
 * own callback.
 */
package app.sync

import D2.a_2
import D2.b_2
import D2.c_2
import D2.d_2
import D2.e_2
import D2.g
import D2.j_2
import D2.n_2
import D2.o_2
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.calendar.ui2.v_2
import z2.y_2
import z2.z_2

class NetworkCallbackRegistrar(
    private val constraints: z2.e_2,
    private val owner: j_2,
) : suspend (ProducerScope<c_2>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<c_2>) {
        var network: NetworkRequest? = constraints.a()
        if (network == null) {
            val state = constraints.a
            // NOT_REQUIRED leaves the request null, which closes the channel below without
            // registering anything.
            if (state == z_2.NOT_REQUIRED) {
                network = null
            } else {
                var builder = NetworkRequest.Builder()
                    .addCapability(12)
                    .addCapability(16)
                    .removeCapability(15)
                    .removeCapability(13)
                // On other types, the enum ordinal picks one extra capability or transport, and
                // ordinals other than 2, 3 and 4 add nothing.
                if (Build.VERSION.SDK_INT >= 30 && state == z_2.TEMPORARILY_UNMETERED) {
                    network = builder.addCapability(25).build()
                } else {
                    // Extra requirement depending on the network type
                    when (state.ordinal) {
                        2 -> builder = builder.addCapability(11)
                        3 -> builder = builder.addCapability(18)
                        4 -> builder = builder.addTransportType(0)
                    }
                    network = builder.build()
                }
            }
        }
        if (network == null) {
            scope.close()
            return
        }
        // Started before registration, so b_2(7) is sent after owner.b unless a status arrives
        // first and cancels the job.
        val parentJob = scope.launch(block = DelayedDispatchCoroutine(owner, scope))
        val networkCallbackFun = LambdaAdapter(parentJob, 0, scope)
        val unregister: () -> Any?

        if (Build.VERSION.SDK_INT >= 30) {
            val sharedCallback = o_2.a
            val manager = owner.a
            synchronized(o_2.b) {
                val registered = o_2.c
                val isEmpty = registered.isEmpty()
                // Both the empty check and the insert happen under one lock, so two collectors
                // cannot both register the shared callback.
                registered.put(networkCallbackFun, network)
                if (isEmpty) {
                    // The shared default-network callback is registered for the first request only
                    y_2.c()
                    manager.registerDefaultNetworkCallback(sharedCallback)
                } else if (o_2.e && o_2.f != null) {
                    // Report the state the shared callback already knows
                    y_2.c()
                    val caps = o_2.d
                    val blocked = o_2.f!!
                    // Sends a_2.a at once when not blocked and the known capabilities satisfy this
                    // request, and b_2(7) otherwise.
                    networkCallbackFun.invoke(
                        if (!blocked && network.canBeSatisfiedBy(caps)) a_2.a else b_2(7)
                    )
                }
            }
            unregister = n_2(networkCallbackFun, 0, manager)
        } else {
            val manager = owner.a
            val networkCallbackObj = e_2(networkCallbackFun)
            val isRegistered = Ref.BooleanRef()
            try {
                y_2.c()
                manager.registerNetworkCallback(network, networkCallbackObj)
                isRegistered.element = true
            } catch (e: RuntimeException) {
                // Only an exception that v_2.L matches against TooManyRequestsException is
                // swallowed, and b_2(7) is reported instead. Any other RuntimeException
                // propagates.
                if (!v_2.L(e.javaClass.name, "TooManyRequestsException")) {
                    throw e
                }
                y_2.c()
                networkCallbackFun.invoke(b_2(7))
            }
            unregister = d_2(isRegistered, manager, networkCallbackObj, 0)
        }
        // Suspends until the channel closes or the collector cancels, then runs unregister through
        // g.
        scope.awaitClose(g(0, unregister))
    }
}
