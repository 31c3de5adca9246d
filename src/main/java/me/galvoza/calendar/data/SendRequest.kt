package me.galvoza.calendar.data

import C4.s_2
import C4.t_2
import C4.u_2
import C4.x_2

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GalvozaApi.send(
    timeoutSec: Long? = null,
    request: x_2
): kotlin.Pair<Int, String> = withContext(Dispatchers.IO) {
    // Without a timeout the shared client is reused as is; a copy is built only to override.
    val active = if (timeoutSec != null) {
        val base = apiClient
        // Copy of the shared client's configuration with the given timeouts
        u_2(t_2().apply {
            a = base.g
            b = base.h
            c.addAll(base.i)
            d.addAll(base.j)
            e = base.k
            f = base.l
            g = base.m
            h = base.n
            i = base.o
            j = base.p
            k = base.q
            l = base.r
            m = base.s
            n = base.t
            o = base.u
            p = base.v
            q = base.w
            r = base.x
            s = base.y
            t = base.z
            u = base.A
            v = base.B
            w = base.C
            x = base.D
            y = base.E
            z = base.F
            A = base.G
            // These overrides must follow the copied fields, or base.B and base.D would replace
            // them.
            v = D4.b_2.b(timeoutSec, TimeUnit.SECONDS)
            x = D4.b_2.b(timeoutSec, TimeUnit.SECONDS)
        })
    } else apiClient
    // I/O failures are not caught here and reach the caller.
    G4.i_2(active, request).c().use { response ->
        val body = response.m
        // Reads the body as text in the charset named by its content type
        val text = if (body == null) null else body.b().use { source ->
            val contentType = when (body.g) {
                0 -> body.i as s_2?
                else -> (body.i as String?)?.let { type ->
                    try {
                        // An unparsable content type becomes null, so the default charset below is
                        // used.
                        Y2.a_2.A(type)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }
            }
            source.W(D4.b_2.s(source, contentType?.a(k4.b_2.a) ?: k4.b_2.a))
        }
        kotlin.Pair(response.j, text ?: "")
    }
}
