package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import app.calendar.sync.CalendarViewModel

/**
 * The app's default-network callback: when the network comes back after being lost (or after the
 * app started without one), the account syncs.
 */
class NetworkCallbackListener(private val viewModel: CalendarViewModel) : ConnectivityManager.NetworkCallback() {
    // The report that follows registering while online is no return of the network.
    @Volatile
    private var lost = viewModel.getApplication<android.app.Application>()
        .getSystemService(ConnectivityManager::class.java)?.activeNetwork == null

    override fun onAvailable(network: Network) {
        if (lost) {
            lost = false
            viewModel.launchSync()
        }
    }

    override fun onLost(network: Network) {
        lost = true
    }
}

/** Keeps a [NetworkCallbackListener] registered for [viewModel] while the caller is composed. */
@Composable
fun NetworkSyncEffect(context: Context, viewModel: CalendarViewModel) {
    DisposableEffect(viewModel) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val callback = NetworkCallbackListener(viewModel)
        manager.registerDefaultNetworkCallback(callback)
        onDispose { manager.unregisterNetworkCallback(callback) }
    }
}
