package me.galvoza.calendar.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/** Seals an outgoing message into the JSON body sent to the server. */
internal object MailSealing {
    /**
     * Seals [mail] for [publicKeys] into a JSON body.
     *
     * A known recipient gets the message key wrapped by the hybrid scheme;
     * otherwise the key itself goes into the body.
     */
    fun sealMessage(
        mail: GuestMail,
        publicKeys: PublicKeys?,
        from: String,
        keys: AccountKeys,
        outsideBody: Boolean
    ): LinkedHashMap<String, Any?> {
        val clientId = UUID.randomUUID().toString()
        // multipart/alternative: a plain-text part and the HTML part. Without
        // a text version, it is derived by stripping the HTML's tags.
        val altBoundary = randomToken()
        val text = mail.text
            ?: mail.body.replace(Regex("<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim()
        val html = mail.body
        val altbody = "--$altBoundary\r\nContent-Type: text/plain; charset=\"UTF-8\"\r\n\r\n$text\r\n\r\n" +
            "--$altBoundary\r\nContent-Type: text/html; charset=\"UTF-8\"\r\n\r\n$html\r\n\r\n--$altBoundary--"
        // Known recipients also get the invite as its own attachment; a
        // structured copy takes precedence over the raw calendar part.
        val attachment: Attached? = when {
            publicKeys == null -> null
            // The structured copy travels as an encrypted, versioned blob
            // whose key is wrapped for the recipient.
            mail.copy != null -> {
                val payload = mail.copy
                val blobKey = randomBytes(32)
                val blob = EventBlob.encrypt(
                    payload.toString().toByteArray(Charsets.UTF_8), blobKey, 0
                )
                Attached(
                    "invite.galvoza.json", "application/x-galvoza-calendar+json",
                    JsonObject().apply {
                        addProperty("v", INVITE_VERSION)
                        addProperty("method", mail.method)
                        addProperty("blob_b64", blob.encodeBase64())
                        add("env", JsonParser.parseString(
                            CalendarKeys.wrapForMember(blobKey, publicKeys, keys).toJson()
                        ))
                    }.toString().toByteArray(Charsets.UTF_8)
                )
            }
            mail.ics != null -> Attached(
                "invite.ics",
                "text/calendar; method=${mail.method}",
                mail.ics.toByteArray(Charsets.UTF_8)
            )
            else -> null
        }
        val mime = if (attachment != null) {
            val mixedBoundary = randomToken()
            Mime(
                "--$mixedBoundary\r\nContent-Type: multipart/alternative; boundary=$altBoundary\r\n\r\n" +
                    "$altbody\r\n--$mixedBoundary\r\nContent-Type: ${attachment.type}; name=\"${attachment.name}\"\r\n" +
                    "Content-Disposition: attachment; filename=\"${attachment.name}\"\r\n" +
                    "Content-Transfer-Encoding: base64\r\n\r\n" +
                    attachment.data.encodeBase64() + "\r\n--$mixedBoundary--",
                "multipart/mixed",
                mixedBoundary
            )
        } else {
            Mime(altbody, "multipart/alternative", altBoundary)
        }
        val messageKey = randomBytes(32) // per-message CEK

        // The recipient entry; a known recipient gets the message key wrapped
        // by the hybrid scheme.
        var accountToEntry: Map<String, Any?>

        accountToEntry=mapOf(
            "email" to mail.to.trim().lowercase(), "to" to true

        )

        if (publicKeys != null) {
            val (kem, shared) = Hybrid.encapsulate(publicKeys, keys)
            val envSalt = randomBytes(32)
            accountToEntry=accountToEntry+
                    mapOf(
                        "ciphertext" to kem.encodeBase64(),
                        "encrypted_key" to Aead.seal(
                            messageKey,
                            Aead.hkdf(shared, envSalt, INFO),
                            null
                        ).encodeBase64(),
                        "salt" to envSalt.encodeBase64(),
                        "key_used" to publicKeys.fingerprint,
                        "plaintext" to false
                    )
        } else accountToEntry=accountToEntry+ mapOf("plaintext" to true)
        // The sender's own copy: the same message key wrapped under the
        // account's key.
        val envSalt = randomBytes(32)

        val x=linkedMapOf<String, Any?>(
            "used_address" to from,
            "to" to listOf(
                accountToEntry,
                mapOf("email" to from, "sender" to true).plus(
                    mapOf(
                        "encrypted_key" to Aead.seal(
                            messageKey, Aead.hkdf(keys.sentKey, envSalt, INFO), null
                        ).encodeBase64(),
                        "salt" to envSalt.encodeBase64(),
                        "key_used" to keys.keyId,
                        "plaintext" to false,
                    )
                )
            ),
            "public_key" to Hybrid.derivePublicKey(keys.x25519Private)
                .encodeBase64(),
            "subject" to mail.subject,
            "body" to encryptBody(messageKey, mime.body),
            "cipher" to 2,
            "content_type" to mime.type,
            "boundary" to mime.boundary,
            "client_id" to clientId
        )
        if (publicKeys == null) {
            if(outsideBody) {
                // Outside recipient: the body is also sealed under a fresh
                // key that is sent along with it.
                val outsideKey = randomBytes(32)
                x.put("encryption_key", outsideKey.encodeBase64())
                x.put("outside_body", encryptBody(outsideKey, mime.body))
            }
            else {
                x.put("encryption_key", messageKey.encodeBase64())
            }
            // The raw calendar part for a recipient without keys.
            mail.ics?.let { ics ->
                x.put("calendar_part", mapOf("ics" to ics, "method" to mail.method))
            }
        }
        return x
    }

    /** The hex digit of [b]'s low nibble. */
    fun hex(b: Byte): String {
        return HEX[b.toInt() and 15].toString()
    }

    private val HEX = "0123456789abcdef"

    /** A random 24-character hex token, used as a MIME boundary. */
    private fun randomToken(): String =
        randomBytes(24).joinToString("") { b ->
            hex(b)

        }


    class Attached(val name: String, val type: String, val data: ByteArray)

    class Mime(val body: String, val type: String, val boundary: String)

    /** Seals [text] under [key], prefixed with the cipher tag byte; returned as Base64. */
    fun encryptBody(key: ByteArray, text: String): String {
        val payload = byteArrayOf(TAGGED_GCM) + Aead.seal(text.toByteArray(Charsets.UTF_8), key, null)
        return payload.encodeBase64()
    }

    private const val INFO = "message-key"

    private const val TAGGED_GCM: Byte = 2

    /** Version of the structured invite attachment. */
    private const val INVITE_VERSION = 2
}
