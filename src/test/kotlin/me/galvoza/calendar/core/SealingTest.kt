package me.galvoza.calendar.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.SecureRandom
import java.util.Base64

class SealingTest {
    private class Person(val keys: AccountKeys, val public: PublicKeys)

    private fun person(name: String): Person {
        val kem = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(SecureRandom(), MLKEMParameters.ml_kem_1024)) }
            .generateKeyPair()
        val x25519 = randomBytes(32)
        val keys = AccountKeys("k-$name", randomBytes(32), x25519, (kem.private as MLKEMPrivateKeyParameters).encoded)
        return Person(keys, PublicKeys("$name@mail.example", (kem.public as MLKEMPublicKeyParameters).encoded, Hybrid.derivePublicKey(x25519)))
    }

    private fun tampered(b64: String): String =
        Base64.getDecoder().decode(b64).also { it[it.size - 1] = (it[it.size - 1].toInt() xor 1).toByte() }.let(::encodeBase64)

    @Test
    fun calendarKeysOpenForSelfAndMemberOnly() {
        val alice = person("alice")
        val bob = person("bob")
        val kcal = randomBytes(32)

        val self = CalendarKeys.wrapForSelf(kcal, alice.keys.sentKey)
        assertArrayEquals(kcal, CalendarKeys.unwrapKey(self, alice.keys))
        assertThrows(CalendarCryptoException::class.java) { CalendarKeys.unwrapKey(self, bob.keys) }
        assertThrows(CalendarCryptoException::class.java) {
            CalendarKeys.unwrapKey(self.copy(wrappedKey = tampered(self.wrappedKey)), alice.keys)
        }

        val member = CalendarKeys.wrapForMember(kcal, bob.public, alice.keys)
        assertArrayEquals(kcal, CalendarKeys.unwrapKey(member, bob.keys))
        assertThrows(CalendarCryptoException::class.java) { CalendarKeys.unwrapKey(member, alice.keys) }
        assertThrows(CalendarCryptoException::class.java) {
            CalendarKeys.unwrapKey(member.copy(mlkemCiphertext = null), bob.keys)
        }
    }

    @Test
    fun sealedStringsAndSettingsOpenUnderTheirKeyOnly() {
        val key = randomBytes(32)
        val other = randomBytes(32)
        val sealed = SealedString.seal(key, "Work")
        assertEquals("Work", SealedString.open(key, sealed))
        assertEquals("Work", SealedString.openWithKeys(sealed, listOf(other, key)))
        assertNull(SealedString.openWithKeys(sealed, listOf(other)))
        assertThrows(CalendarCryptoException::class.java) { SealedString.open(key, tampered(sealed)) }

        // Sealed the way the settings writer (app.calendar.sync.sealSettings) seals them: format
        // byte, then the JSON padded with spaces, under the label as HKDF info and AAD.
        val sentKey = randomBytes(32)
        val label = "acme-calendar/sealed-settings/v1"
        val padded = "{\"workingHours\":\"9-17\"}".padEnd(1024).toByteArray()
        val blob = encodeBase64(byteArrayOf(1) + Aead.seal(padded, Aead.hkdf(sentKey, ByteArray(0), label), label.toByteArray()))
        assertEquals("9-17", SealedSettings.open(sentKey, blob)["workingHours"].asString)
        assertEquals(JsonObject(), SealedSettings.open(sentKey, ""))
        assertThrows(CalendarCryptoException::class.java) { SealedSettings.open(other, blob) }
        assertThrows(CalendarCryptoException::class.java) { SealedSettings.open(sentKey, encodeBase64(byteArrayOf(2)) ) }
    }

    @Test
    fun sealedMailOpensForRecipientAndSender() {
        val alice = person("alice")
        val bob = person("bob")
        val mail = GuestMail.parse(JsonParser.parseString(
            """{"to":" Bob@Mail.example ","subject":"Lunch","body":"<p>Lunch at noon</p>","ics":"BEGIN:VCALENDAR","method":"REQUEST"}"""
        ).asJsonObject)
        val body = MailSealing.sealMessage(mail, bob.public, "alice@mail.example", alice.keys, false)

        @Suppress("UNCHECKED_CAST")
        val to = body["to"] as List<Map<String, Any?>>
        val (toBob, toSelf) = to
        assertEquals("bob@mail.example", toBob["email"])
        assertEquals(bob.public.fingerprint, toBob["key_used"])
        fun b64(v: Any?) = Base64.getDecoder().decode(v as String)

        // Bob: ML-KEM decapsulation plus X25519 with the sender's public key gives the wrap key.
        val mlkemShared = MLKEMExtractor(MLKEMPrivateKeyParameters(MLKEMParameters.ml_kem_1024, bob.keys.mlkemPrivate))
            .extractSecret(b64(toBob["ciphertext"]))
        val dh = ByteArray(32).also {
            X25519PrivateKeyParameters(bob.keys.x25519Private).generateSecret(X25519PublicKeyParameters(b64(body["public_key"])), it, 0)
        }
        val bobKey = Aead.open("bob", b64(toBob["encrypted_key"]), Aead.hkdf(mlkemShared + dh, b64(toBob["salt"]), "message-key"), null)
        val selfKey = Aead.open("self", b64(toSelf["encrypted_key"]), Aead.hkdf(alice.keys.sentKey, b64(toSelf["salt"]), "message-key"), null)
        assertArrayEquals(bobKey, selfKey)

        val sealedBody = b64(body["body"])
        assertEquals(2, sealedBody[0].toInt())
        val mime = String(Aead.open("body", sealedBody.copyOfRange(1, sealedBody.size), bobKey, null))
        assertTrue(mime.contains("<p>Lunch at noon</p>") && mime.contains("Lunch at noon") && mime.contains("invite.ics"))
        assertEquals("multipart/mixed", body["content_type"])
        assertThrows(CalendarCryptoException::class.java) {
            Aead.open("body", sealedBody.copyOfRange(1, sealedBody.size), alice.keys.sentKey, null)
        }
    }
}
