package me.galvoza.calendar.data

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.AppSignIn
import me.galvoza.calendar.core.decodeBase64
import org.bouncycastle.math.ec.rfc7748.X25519
import java.io.IOException

class AppSignInFlow(
        private val redeem: suspend (code: String, secret: String) -> SignIn,
        private val signOut: suspend () -> Unit,
        private val kept: Kept,
        private val now: () -> Long = { System.currentTimeMillis() / 1000 },
) {
    /** Stores the encoded pending request. */
    interface Kept {
        fun read(): String?
        fun write(value: String?)
    }

    /** Creates a pending request for [address] and stores it. */
    fun startSignIn(address: String): AppSignIn.Pending {
        // The stored copy replaces any earlier pending request, so only the latest start can be
        // answered.
        val pending = AppSignIn.createPendingRequest(address, now())
        kept.write(pending.toJson())
        return pending
    }

    /**
     * Returns the stored request, or null when none is kept, it cannot be parsed or it has
     * expired. The last two cases also clear the store.
     */
    fun loadPending(): AppSignIn.Pending? {
        val text = kept.read()
        val pending = text?.let { AppSignIn.Pending.fromJson(it) }
        if (pending == null || pending.isExpired(now())) {
            // Re-reads so that an empty store is not written again.
            if (kept.read() != null) kept.write(null)
            return null
        }
        return pending
    }

    /** How a returned answer ended. */
    sealed interface Outcome {
        class SignedIn(val keys: AccountKeys, val address: String) : Outcome
        data object Back : Outcome
        data object Offline : Outcome
        data object Failed : Outcome
    }

    /**
     * Forgets the pending request if it is no longer valid and, when [signOutAfter] is set,
     * signs out.
     */
    suspend fun settle(signOutAfter: Boolean) {
        // Called only for the clearing side effect of loadPending; the result is unused.
        loadPending()
        if (signOutAfter) {
            // A failed sign-out is ignored, so settle never throws from it.
            runCatching { signOut() }
        }
    }

    /** An answer came back: open it and, if it's satisfied, sign in. */
    suspend fun answered(
            answer: String?,
            declined: Boolean,
            saveKeys: suspend (AccountKeys, String) -> Unit,
    ): Outcome {
        // With no usable request, the answer cannot be matched to anything.
        val pending = loadPending() ?: return Outcome.Back
        // The answer is spent: forget the stored request.
        kept.write(null)
        if (declined || answer == null) return Outcome.Back

        val reply = AppSignIn.parseReply(answer)
                ?: // An answer that doesn't parse fails.
                return Outcome.Failed
        // An answer meant for another request is treated as going back, not as a failure.
        if (reply.id != pending.request.id) return Outcome.Back

        val inside =
                try {
                    AppSignIn.unsealReply(reply, pending, now())
                } catch (refused: AppSignIn.Refused) {
                    // The holder declined, was offline, or the answer couldn't be opened.
                    return when (refused.error) {
                        "declined" -> Outcome.Back
                        "offline" -> Outcome.Offline
                        else -> Outcome.Failed
                    }
                }

        // Redeem, then prove the key it names is ours before anything durable is written.
        val signIn =
                try {
                    // Exceptions other than IOException and ApiException propagate to the caller.
                    redeem(inside.code, pending.secretB64)
                } catch (e: IOException) {
                    return Outcome.Offline
                } catch (e: ApiException) {
                    return Outcome.Failed
                }
        if (signIn !is SignIn.SignedIn) return Outcome.Failed

        // An empty address on the request means the address inside the answer is used.
        val address = pending.request.address.ifEmpty { inside.address }
        // Proof needs both parts: the lowercased email must equal the address, and our public key
        // must match the server's key with the same key id.
        val proven =
                signIn.user["email"]?.let { it as? String }?.lowercase() == address &&
                        run { // A throw out of decodeBase64 must not escape: a key that doesn't
                            // decode fails the proof.
                            val ourPublic = ByteArray(32)
                            X25519.generatePublicKey(inside.x25519Private, 0, ourPublic, 0)
                            // main_key_v2 is checked before main_key. The first entry with a
                            // non-empty key_id is used even if its key fails to decode, and there
                            // is no fallback to main_key.
                            val theirDh =
                                    listOf("main_key_v2", "main_key").firstNotNullOfOrNull { col ->
                                        (signIn.user[col] as? Map<*, *>)?.let { me ->
                                            val id = me["key_id"] as? String
                                            if (id.isNullOrEmpty()) null
                                            else {
                                                val dh =
                                                        me["dh_public_key"] as? String
                                                                ?: ""
                                                // A missing or undecodable key gives null here,
                                                // which fails the proof.
                                                id to runCatching { decodeBase64(dh) }
                                                        .getOrNull()
                                            }
                                        }
                                    }
                            theirDh != null &&
                                    theirDh.second != null &&
                                    theirDh.first == inside.keyId &&
                                    ourPublic.contentEquals(
                                            theirDh.second
                                    )
                        }
        // redeem already signed in, so a failed proof signs out again.
        if (!proven) {
            runCatching { signOut() }
            return Outcome.Failed
        }

        // Verified. Persist the keys before reporting success.
        saveKeys(inside.toAccountKeys(), address)
        return Outcome.SignedIn(inside.toAccountKeys(), address)
    }
}
