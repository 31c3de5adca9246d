/*
 * Bundles two single-row workspec updates and a web view setup behind one function, picked by
 * kind. Kind 0 writes time into schedule_requested_at for workSpecId and returns the changed row
 * count. Kind 1 writes time into last_enqueue_time and returns Unit. Any other kind builds a web
 * view, attaches a LegalWebViewClient and loads workSpecId as its URL.
 */
package app.work.db2

import android.content.Context
import app.recovery.LegalWebViewClient
import app.recovery.WidgetComposables
import storage.StorageConnection
import util.CalendarUiHelpers

class WorkSpecUpdateAction(
    val kind: Int,
    val time: Long,
    val workSpecId: String
): Function1<Any, Any> {
    
    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {
                val connection = arg as StorageConnection
                val stateToSchedule = time
                val id = workSpecId
                val sql = "UPDATE workspec SET schedule_requested_at=? WHERE id=?"
                val stmt = connection.prepare(sql)
                try {
                    stmt.bindLong(1, stateToSchedule)
                    stmt.bindText(2, id)
                    stmt.step()
                    // The changed count is read from the connection after step and before close,
                    // so it follows this UPDATE.
                    CalendarUiHelpers.getChangedRowCount(connection)
                } finally {
                    stmt.close()
                }
            }
            1 -> {
                val connection = arg as StorageConnection
                val enqueueTime = time
                val id = workSpecId
                val sql = "UPDATE workspec SET last_enqueue_time=? WHERE id=?"
                val stmt = connection.prepare(sql)
                try {
                    stmt.bindLong(1, enqueueTime)
                    stmt.bindText(2, id)
                    stmt.step()
                    Unit
                } finally {
                    stmt.close()
                }
            }
            else -> {
                val context = arg as Context
                val fileSize = time
                val displayText = workSpecId
                val webView = WidgetComposables.createWebView(context, fileSize)
                val client = LegalWebViewClient(context, true)
                // The client is attached before loadUrl so the first load already goes through it.
                webView.setWebViewClient(client)
                webView.loadUrl(displayText)
                webView
            }
        }
    }
}
