/*
 * Collects at most five accounts, counted across all apps, by reading each answering app's
 * accounts content provider, and returns an empty list below API level 30. An app is read only
 * when its signature matches and the provider authority given by its sign-in activity name
 * resolves to that same package. Each accepted row becomes a Ready holding the app, the lowercased
 * address and the trimmed name, or no name when it is blank.
 */
package app.calendar.sync

import android.app.Application
import android.net.Uri
import android.os.Build
import me.galvoza.calendar.data.AnsweringApps
import me.galvoza.calendar.data.Ready

class AnsweringAppsScanner(private val viewModel: CalendarViewModel) {
    suspend fun scan(): List<Ready> {
        val context: Application = viewModel.getApplication<Application>()
        if (Build.VERSION.SDK_INT < 30) return emptyList()
        val discovered = mutableListOf<Ready>()
        AnsweringApps.defaultApps(context).forEach { app ->
            if (!AnsweringApps.hasMatchingSignature(context, app)) return@forEach
            val providerOwner = context.packageManager.resolveContentProvider(app.signInActivityName, 0)?.packageName
            // A provider owned by another package, or one that doesn't resolve at all, is never
            // queried.
            if (providerOwner != app.packageName) return@forEach
            // A provider that fails while being read is skipped.
            runCatching {
                val uri = Uri.parse("content://${app.signInActivityName}/accounts")
                context.contentResolver.query(uri, arrayOf("address", "version", "name"), null, null, null)?.use { cursor ->
                    val addressIndex = cursor.getColumnIndex("address")
                    val versionIndex = cursor.getColumnIndex("version")
                    val nameIndex = cursor.getColumnIndex("name")
                    // Reading stops at the first row whose version isn't 1.
                    while (cursor.moveToNext() && discovered.size < 5 && addressIndex >= 0 && versionIndex >= 0 &&
                        cursor.getInt(versionIndex) == 1
                    ) {
                        val name = if (nameIndex >= 0) cursor.getString(nameIndex)?.trim()?.takeIf(String::isNotEmpty) else null
                        // A row without an address, or whose address has no '@', is skipped
                        // without ending the loop.
                        val address = cursor.getString(addressIndex)
                            ?.lowercase()
                            ?.takeIf { it.contains('@') }
                            ?: continue
                        discovered += Ready(app, address, name)
                    }
                }
            }
        }
        return discovered
    }
}
