/*
 * Runs the client side of a sign-in handshake. createPendingRequest makes an ephemeral P-256 key
 * pair, a random id and a secret, and returns a Pending that can be stored as JSON until a reply
 * arrives. parseReply decodes that reply. unsealReply then does ECDH with the sender's point and
 * derives an AES key by HKDF, salted with the challenge. It opens the AES-GCM payload, with the
 * request fields as associated data, and validates the result into an Inside. Rejections in
 * unsealReply are thrown as Refused.
 */
package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECFieldFp
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPrivateKeySpec
import java.security.spec.ECPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AppSignIn {

    const val VERSION = 1
    const val TARGET = "calendar"
    /**
     * Allowed age of a request, in the same units as the now and created values; isExpired reads
     * it.
     */
    const val REQUEST_LIFE = 180L

    /**
     * First line of the associated data, so a payload sealed under another label fails the tag
     * check.
     */
    private const val LABEL = "acme-app-signin-v1"
    private const val INFO = "acme-app-signin-v1 envelope"

    private val random = SecureRandom()
    private val gson = Gson()

    /**
     * Error codes passed through from a reply unchanged; any other code collapses to "failed".
     */
    private val errors = setOf("declined", "signed-out", "unavailable", "offline", "failed")

    /**
     * Used both to rebuild the private key from its stored scalar and to check the peer point
     * against the curve equation.
     */
    private val p256: ECParameterSpec by lazy {
        val parameters = AlgorithmParameters.getInstance("EC")
        parameters.init(ECGenParameterSpec("secp256r1"))
        parameters.getParameterSpec(ECParameterSpec::class.java)
    }

    class Refused(val error: String) : Exception(error)

    class Request(
        val v: Int,
        val id: String,
        val target: String,
        val address: String,
        val epk: String,
        val challenge: String,
        val created: Long
    )

    /**
     * Must survive between sending the request and unsealing the reply, since scalar is the only
     * copy of the ephemeral private key.
     */
    class Pending(
        val request: Request,
        val scalar: ByteArray,
        val secret: ByteArray
    ) {

        /**
         * URL-safe and unpadded, unlike toJson, which writes standard Base64.
         */
        val secretB64: String
            get() = Base64.getUrlEncoder().withoutPadding().encodeToString(secret)

        /**
         * Valid only while now - created is in 0..REQUEST_LIFE. With created 1000, now 1180
         * passes, 1181 is expired, and 999 is also expired.
         */
        fun isExpired(now: Long): Boolean =
            (now - request.created) !in 0 until (REQUEST_LIFE + 1)

        fun toJson(): String {
            val map = mapOf(
                "request" to request,
                "scalar" to b64(scalar),
                "secret" to b64(secret)
            )
            return gson.toJson(map)
        }

        companion object {

            /**
             * Any parse or decode failure, including a missing field, yields null rather than an
             * exception.
             */
            fun fromJson(raw: String): Pending? {
                return runCatching {
                    val json = JsonParser.parseString(raw).asJsonObject
                    Pending(
                        request = gson.fromJson(json["request"], Request::class.java),
                        scalar = json["scalar"].asString.unb64(),
                        secret = json["secret"].asString.unb64()
                    )
                }.getOrNull()
            }
        }
    }

    class Reply(
        val v: Int,
        val id: String,
        val mpk: String? = null,
        val sealed: String? = null,
        val error: String? = null
    )

    /**
     * mlkemPrivate is readable only through toAccountKeys.
     */
    class Inside(
        val address: String,
        val keyId: String,
        val sentKey: ByteArray,
        val x25519Private: ByteArray,
        private val mlkemPrivate: ByteArray,
        val code: String,
        val expires: Long
    ) {
        fun toAccountKeys(): AccountKeys {
            return AccountKeys(
                keyId = keyId,
                sentKey = sentKey,
                x25519Private = x25519Private,
                mlkemPrivate = mlkemPrivate
            )
        }
    }

    fun createPendingRequest(address: String, now: Long): Pending {
        val keyGen = KeyPairGenerator.getInstance("EC")
        keyGen.initialize(ECGenParameterSpec("secp256r1"), random)
        val pair = keyGen.generateKeyPair()

        // Fixed 32-byte big-endian form, so deriveSharedSecret can rebuild the key with
        // BigInteger(1, scalar).
        val scalar = (pair.private as ECPrivateKey).s.toUnsigned32Bytes()
        val secret = ByteArray(32).also(random::nextBytes)
        val clientId = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

        val point = (pair.public as ECPublicKey).w
        // Uncompressed SEC1 point, 65 bytes: 0x04, then X, then Y.
        val publicBytes = byteArrayOf(4) + point.affineX.toUnsigned32Bytes() + point.affineY.toUnsigned32Bytes()

        // The challenge is only a hash of secret, so secret stays local. unsealReply later decodes
        // the challenge back into its 32 digest bytes for use as the HKDF salt.
        val request = Request(
            v = VERSION,
            id = clientId,
            target = TARGET,
            address = address,
            epk = b64(publicBytes),
            challenge = sha256(secret).b64url(),
            created = now
        )

        return Pending(request, scalar, secret)
    }

    fun unsealReply(reply: Reply, pending: Pending, now: Long): Inside {
        val request = pending.request

        // A reply for another request id or version is refused before any error field is honored.
        if (reply.v != VERSION || reply.id != request.id) refuse("failed")

        reply.error?.let { refuse(if (it in errors) it else "failed") }

        val managerKey = reply.mpk ?: refuse("failed")
        val sealedB64 = reply.sealed ?: refuse("failed")

        val payload = try {
            val sealed = sealedB64.unb64()
            // 12 bytes of IV plus the 16-byte GCM tag is the shortest valid input.
            if (sealed.size < 28) refuse("failed")

            val sharedSecret = deriveSharedSecret(pending.scalar, managerKey)
            val salt = Base64.getUrlDecoder().decode(request.challenge)
            val aesKey = deriveAesKey(sharedSecret, salt)

            val iv = sealed.copyOfRange(0, 12)
            val ciphertext = sealed.copyOfRange(12, sealed.size)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, iv))
            // Changing any request field or the sender key makes doFinal throw on the tag check,
            // which ends as "failed".
            val aad = signingInput(request, managerKey).toByteArray(Charsets.UTF_8)
            cipher.updateAAD(aad)
            cipher.doFinal(ciphertext)
        } catch (e: Refused) {
            throw e
        } catch (e: Exception) {
            refuse("failed")
        }

        val json = runCatching {
            JsonParser.parseString(String(payload, Charsets.UTF_8)).asJsonObject
        }.getOrNull() ?: refuse("failed")

        // The key fields must decode to exactly 32, 32 and 3168 bytes, and expires must be a JSON
        // number.
        val inside = Inside(
            address = readString("address", json),
            keyId = readString("key_id", json),
            sentKey = readKeyBytes(json, "sent_key", 32),
            x25519Private = readKeyBytes(json, "x25519_private", 32),
            mlkemPrivate = readKeyBytes(json, "mlkem_private", 3168),
            code = readString("code", json),
            expires = json.get("expires")?.takeIf { it is JsonPrimitive && it.isNumber }?.asLong ?: refuse("failed")
        )

        if (inside.code.isEmpty() || inside.keyId.isEmpty()) refuse("failed")

        if (request.address.isEmpty()) {
            val address = inside.address
            val shaped = address.contains('@') && address == address.trim().lowercase()
            if (!shaped) refuse("failed")
        }

        if (request.address.isNotEmpty() && inside.address != request.address) refuse("failed")
        // Expiry must lie strictly after now.
        if (inside.expires <= now) refuse("failed")

        return inside
    }

    /**
     * Returns null on unparsable JSON, another version or an empty id.
     */
    fun parseReply(json: String): Reply? {
        return runCatching {
            gson.fromJson(json, Reply::class.java)?.takeIf { it.v == VERSION && it.id.isNotEmpty() }
        }.getOrNull()
    }

    /**
     * Standard padded Base64, the form unb64 expects back.
     */
    fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    /** Associated data that binds the sealed reply to this request and the sender's key. */
    private fun signingInput(request: Request, senderKey: String): String {
        // The sender must build this same newline-joined string, fields in this order, byte for
        // byte.
        return listOf(LABEL, request.id, request.target, request.address, request.epk, senderKey).joinToString("\n")
    }

    /** ECDH P-256 against the SECP256R1 the scalar was generated on, rejecting invalid points. */
    private fun deriveSharedSecret(scalar: ByteArray, peerPointB64: String): ByteArray {
        val agreement = KeyAgreement.getInstance("ECDH")
        val ownKey = KeyFactory.getInstance("EC").generatePrivate(
            ECPrivateKeySpec(BigInteger(1, scalar), p256)
        )
        agreement.init(ownKey)

        val encoded = peerPointB64.unb64()
        // Only the 65-byte uncompressed encoding is accepted.
        if (encoded.size != 65 || encoded[0].toInt() != 4) refuse("failed")

        val x = BigInteger(1, encoded.copyOfRange(1, 33))
        val y = BigInteger(1, encoded.copyOfRange(33, 65))
        val field = p256.curve.field as ECFieldFp
        val p = field.p

        // Coordinates must be below the field prime and satisfy y² = x³ + ax + b mod p before the
        // provider sees them.
        if (x >= p || y >= p) refuse("failed")
        if ((y * y).mod(p) != (x * x * x + p256.curve.a * x + p256.curve.b).mod(p)) {
            refuse("failed")
        }

        val peerKey = KeyFactory.getInstance("EC").generatePublic(
            ECPublicKeySpec(ECPoint(x, y), p256)
        )
        agreement.doPhase(peerKey, true)

        // Raw shared secret from the agreement, used only as HKDF input keying material.
        return agreement.generateSecret()
    }

    /** HKDF-SHA256 extract and a single expand block, giving a 32-byte key. */
    private fun deriveAesKey(sharedSecret: ByteArray, salt: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(salt, "HmacSHA256"))
        // Extract step: the pseudorandom key is HMAC(salt, sharedSecret).
        val pseudoRandomKey = mac.doFinal(sharedSecret)

        val infoBytes = INFO.toByteArray(Charsets.UTF_8)
        // Expand input is info followed by the counter byte 0x01, giving the first output block
        // T(1).
        val expandInput = ByteArray(infoBytes.size + 1).also {
            infoBytes.copyInto(it)
            it[infoBytes.size] = 1
        }

        mac.init(SecretKeySpec(pseudoRandomKey, "HmacSHA256"))
        mac.update(expandInput)
        // HMAC-SHA256 output is already 32 bytes, so copyOf keeps the whole block.
        return mac.doFinal().copyOf(32)
    }

    /**
     * A missing field, a non-string value, bad Base64 or a wrong length all refuse with "failed".
     */
    private fun readKeyBytes(obj: JsonObject, name: String, size: Int): ByteArray {
        val value = runCatching { readString(name, obj).unb64() }.getOrNull()
        if (value == null || value.size != size) refuse("failed")
        return value
    }

    private fun readString(name: String, obj: JsonObject): String {
        val node = obj.get(name)
        // Only JSON strings are accepted; a number is refused even though asString could convert
        // it.
        val value = if (node is JsonPrimitive && node.isString) node.asString else null
        return value ?: refuse("failed")
    }

    /**
     * Returning Nothing lets callers use it after ?: and in expression position.
     */
    private fun refuse(error: String): Nothing {
        throw Refused(error)
    }

    private fun sha256(data: ByteArray): ByteArray {
        return MessageDigest.getInstance("SHA-256").digest(data)
    }

    /**
     * toByteArray is two's complement. A value with its top bit set comes out as 33 bytes with a
     * leading zero, and the last 32 are kept; a value below 2^248 is left-padded with zeros.
     */
    private fun java.math.BigInteger.toUnsigned32Bytes(): ByteArray {
        val bytes = toByteArray()
        if (bytes.size == 32) return bytes
        if (bytes.size > 32) return bytes.copyOfRange(bytes.size - 32, bytes.size)
        val padded = ByteArray(32)
        bytes.copyInto(padded, destinationOffset = 32 - bytes.size)
        return padded
    }

    /**
     * The standard decoder, so URL-safe '-' or '_' characters make it throw.
     */
    private fun String.unb64(): ByteArray = Base64.getDecoder().decode(this)

    private fun ByteArray.b64url(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(this)
}
