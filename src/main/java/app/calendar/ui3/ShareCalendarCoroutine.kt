/*
 * Exports an opened calendar on the IO dispatcher. If a URI comes back, it offers that URI as
 * text/calendar through a share chooser. A null calendar or a null export result sets the view
 * model's error message instead.
 */
package app.calendar.ui3

import app.calendar.sync.exportCalendar

suspend fun shareCalendar(
    vm: app.calendar.sync.CalendarViewModel,
    c: me.galvoza.calendar.core.OpenedCalendar?,
    ctx: android.content.Context,
) {
    val uri = kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
        { c?.let { vm.exportCalendar(it) } }
    )
    if (uri != null) {
        // The read-permission flag lets the app that receives the share open the exported URI.
        val send = android.content.Intent(android.content.Intent.ACTION_SEND)
            .setType("text/calendar")
            .putExtra(android.content.Intent.EXTRA_STREAM, uri)
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // runCatching swallows any failure to start the chooser, such as having no activity that
        // can take it.
        runCatching { ctx.startActivity(android.content.Intent.createChooser(send, null)) }
    } else {
        vm.errorMessage = (
            ctx.getString(
                me.galvoza.calendar.R.string.error_export_failed))
    }
}
