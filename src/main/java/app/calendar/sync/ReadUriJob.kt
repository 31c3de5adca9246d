/*
 * Reads a content URI through the application's ContentResolver and decodes the bytes as UTF-8,
 * and a null stream also gives null.
 */
package app.calendar.sync

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

private class ReadUriJob(private val viewModel: CalendarViewModel, private val uri: Uri) :
    suspend (CoroutineScope) -> String? {
        // Reads the content as text; anything above 20,000,000 bytes or any failure gives null.
        override suspend fun invoke(scope: CoroutineScope): String? = runCatching {
            viewModel.getApplication<android.app.Application>().contentResolver.openInputStream(uri)?.use { input ->
                val buf = ByteArrayOutputStream()
                val tmp = ByteArray(65536)
                // Reading at most 20,000,001 bytes, one past the limit, tells an oversized stream
                // apart without reading the rest: a 30 MB file stops at 20,000,001 and yields
                // null.
                while (buf.size() < 20_000_001) {
                    // The requested length shrinks so the buffer never passes 20,000,001 bytes.
                    val n = input.read(tmp, 0, minOf(tmp.size, 20_000_001 - buf.size()))
                    if (n <= 0) break
                    buf.write(tmp, 0, n)
                }
                val bytes = buf.toByteArray()
                if (bytes.size > 20_000_000) null else String(bytes, Charsets.UTF_8)
            }
        }.getOrNull()
    }
