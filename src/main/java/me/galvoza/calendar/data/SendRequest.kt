package me.galvoza.calendar.data

import okhttp3.Request

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalvozaApi.send(
    timeoutSec: Long? = null,
    request: Request
): kotlin.Pair<Int, String> = withContext(Dispatchers.IO) {
    // Without a timeout the shared client is reused as is; a copy is built only to override.
    val active = if (timeoutSec != null) {
        // Copy of the shared client's configuration with the given timeouts
        apiClient.newBuilder()
            .callTimeout(timeoutSec, TimeUnit.SECONDS)
            .readTimeout(timeoutSec, TimeUnit.SECONDS)
            .build()
    } else apiClient
    // I/O failures are not caught here and reach the caller.
    active.newCall(request).execute().use { response ->
        // Reads the body as text in the charset named by its content type; an unparsable content
        // type falls back to UTF-8.
        val text = response.body?.string()
        kotlin.Pair(response.code, text ?: "")
    }
}
