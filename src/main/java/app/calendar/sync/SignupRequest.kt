/*
 * Suspends until the pending account's keys are ready, then builds an ordered request map. The map
 * holds the form fields, fixed values, and both the V1 and V2 login hashes and key sets. It then
 * adds any optional data and hands the map to the client's API register call, returning that
 * call's result.
 */
package app.calendar.sync

import kotlinx.coroutines.Deferred
import me.galvoza.calendar.core.Signup

/** Sends the signup request built from the form, the keys of the awaited account,
 * the captcha token and the optional recovery, proof-of-work and attestation data. */
class SignupRequest internal constructor(
    private val client: CalendarViewModel,
    private val form: Signup.Form,
    private val pendingAccount: Deferred<Signup.NewAccount>,
    private val deviceId: String,
    private val recovery: Signup.Recovery?,
) {
    suspend fun submit(captcha: String, pow: Signup.Pow?, attestation: Map<*, *>?): Any? {
        val api = client.api
        val name = form.trimmedName
        val username = form.username
        // If the deferred account creation failed or was cancelled, await throws here and no
        // request is sent.
        val account = pendingAccount.await()

        val v1 = account.v1

        val v2 = account.v2

        return linkedMapOf<String, Any?>(
            "name" to name,
            "username" to username,
            "domain" to "mail.example",
            "password" to account.loginHash,
            "captcha_token" to captcha,
            "affiliate_code" to "",
            "signup_ref" to "android",
            "recovery_gate" to true,
            "device_id" to deviceId,
            "key_id" to v1.keyId,
            "dh_pub" to v1.dhPub,
            "dh_priv" to v1.dhPriv,
            "mlkem_pub" to v1.mlkemPub,
            "mlkem_priv" to v1.mlkemPriv,
            "sent_key" to v1.sentKey,
            "password_v2" to account.loginHashV2,
            "key_id_v2" to v2.keyId,
            "dh_pub_v2" to v2.dhPub,
            "dh_priv_v2" to v2.dhPriv,
            "mlkem_pub_v2" to v2.mlkemPub,
            "mlkem_priv_v2" to v2.mlkemPriv,
            "sent_key_v2" to v2.sentKey,
        ).apply {
            // Optional groups are added only when present, so missing data leaves its keys out
            // rather than sending nulls.
            if (recovery != null) {
                put("recovery_email", recovery.email)
                put("recovery_email_code", recovery.code)
                put("recovery_ref", recovery.ref)
            }
            if (pow != null) {
                put("pow_token", pow.token)
                put("pow_ms", pow.ms)
            }
            if (attestation != null) put("attestation", attestation)
        }.let {
            api.register(
                it
            )
        }
    }
}
