/*
 * Solves a memory-hard proof-of-work challenge. A Run fetches a Challenge on the caller's scope,
 * then on the Default dispatcher solves each puzzle index in turn: it hashes the id, the index and
 * a counter with Argon2id, and raises the counter until the digest has at least `bits` leading
 * zero bits. The winning counters are packed as 4-byte big-endian values, base64url-encoded
 * without padding, and appended to the token after a dot. A missing challenge, cancellation or an
 * exhausted counter range gives a null result.
 */
package me.galvoza.calendar.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import java.security.MessageDigest
import java.util.Base64

/** Memory-hard proof-of-work: fetches a challenge and searches, per puzzle, a nonce whose hash has enough leading zero bits. */
object ProofOfWork {
    /** One puzzle set, decoded from the challenge endpoint. */
    class Challenge(
        val token: String,
        val id: ByteArray,
        val salt: ByteArray,
        val memKiB: Int,
        val bits: Int,
        val puzzles: Int,
        val level: Int,
        val replacesCaptcha: Boolean,
        val appAttest: AppAttest.Mode? = null,
        nonce: String? = null,
    ) {
        // SHA-256 over the attest prefix and the nonce; without a nonce the base64url form of the id is used.
        val attestChallenge: ByteArray = MessageDigest.getInstance("SHA-256")
            .digest("examplecal-attest-v1:${nonce ?: Base64.getUrlEncoder().withoutPadding().encodeToString(id)}".toByteArray(Charsets.UTF_8))

        companion object {
            // Gives null for a missing key, a non-number or a fractional value, so 3.0 gives 3 and
            // 2.5 gives null.
            fun getIntOrNull(key: String, map: Map<String, Any?>): Int? {
                val number = map[key] as? Number ?: return null
                val value = number.toDouble()
                return if (value % 1.0 != 0.0) null else value.toInt()
            }
        }
    }

    class Answer(val answer: String, val ms: Long, val level: Int, val replacesCaptcha: Boolean)

    /**
     * Keeps only the low 32 bits, big-endian, so 258 becomes 00 00 01 02.
     */
    fun encodeUint32(value: Long): ByteArray = byteArrayOf(
        (value ushr 24).toByte(),
        (value ushr 16).toByte(),
        (value ushr 8).toByte(),
        value.toByte(),
    )

    /**
     * Strips trailing '=' padding before decoding, and turns malformed input into null instead of
     * an exception.
     */
    fun decodeBase64Url(value: String): ByteArray? = runCatching {
        Base64.getUrlDecoder().decode(value.trimEnd('='))
    }.getOrNull()

    private const val PREFIX = "pow1."

    /** In-flight solve: fetch and solve both run off the caller's thread; cancel() stops the solve loop. */
    class Run(scope: CoroutineScope, fetch: suspend () -> Challenge?) {
        private val started = System.nanoTime()
        /**
         * Any failure in fetch becomes a null challenge, which makes result null as well.
         */
        val challenge: Deferred<Challenge?> = scope.async { runCatching { fetch() }.getOrNull() }
        val result: Deferred<Answer?> = scope.async(Dispatchers.Default) {
            val challenge = this@Run.challenge.await() ?: return@async null
            val start = System.nanoTime()
            // A null list means the whole solve was abandoned.
            var nonces: ArrayList<Long>? = ArrayList(challenge.puzzles)
            for (shard in 0 until challenge.puzzles) {
                var counter = 0L
                while (true) {
                    if (!isActive) {
                        nonces = null
                        break
                    }
                    // Builder type 2 selects Argon2id, with a single pass over memKiB of memory;
                    // the parameters and hasher are rebuilt for every attempt.
                    val params = Argon2Parameters.Builder(2).withSalt(challenge.salt.copyOf()).withIterations(1).withMemoryAsKB(challenge.memKiB).build()
                    val digest = ByteArray(32)
                    val hasher = Argon2BytesGenerator()
                    hasher.init(params)
                    val message = challenge.id + encodeUint32(shard.toLong()) + encodeUint32(counter)
                    hasher.generateBytes(message, digest)
                    // Count the leading zero bits of the digest.
                    var zeroBits = 0
                    for (b in digest) {
                        val v = b.toInt() and 0xff
                        if (v != 0) {
                            // numberOfLeadingZeros counts over a 32-bit Int, so 24 is subtracted.
                            // A digest starting 00 1F gives 8 + (27 - 24) = 11.
                            zeroBits += Integer.numberOfLeadingZeros(v) - 24
                            break
                        }
                        zeroBits += 8
                    }
                    if (zeroBits >= challenge.bits) {
                        nonces?.add(counter)
                        break
                    }
                    // Counters must fit in 4 bytes, so reaching 2^32-1 without a hit fails every
                    // puzzle, not just this one.
                    if (counter >= 0xFFFF_FFFFL) {
                        nonces = null
                        break
                    }
                    counter += 1
                }
                if (nonces == null) break
            }
            val nonces2 = nonces ?: return@async null
            var tail = ByteArray(0)
            for (n in nonces2) tail += encodeUint32(n)
            // ms counts only solving time from when the challenge arrived, unlike elapsedMillis,
            // which also includes the fetch.
            Answer(challenge.token + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(tail), (System.nanoTime() - start) / 1_000_000, challenge.level, challenge.replacesCaptcha)
        }

        /**
         * The solve loop checks isActive once per attempt, so it stops after the current hash
         * finishes.
         */
        fun cancel() {
            challenge.cancel()
            result.cancel()
        }

        // Milliseconds since this run started, on the monotonic clock.
        val elapsedMillis: Long get() = (System.nanoTime() - started) / 1_000_000
    }
}
