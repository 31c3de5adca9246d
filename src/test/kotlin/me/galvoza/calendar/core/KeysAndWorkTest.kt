package me.galvoza.calendar.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.SecureRandom
import java.util.Base64

class KeysAndWorkTest {
    @Test
    fun keySetOpensWithItsPasswordOnly() {
        val kem = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(SecureRandom(), MLKEMParameters.ml_kem_1024)) }
            .generateKeyPair()
        val seeds = Signup.Seeds(randomBytes(32), randomBytes(64), randomBytes(32))
        val keyId = encodeBase64(randomBytes(16))
        val set = Signup.createKeySet(
            "ann@mail.example", "Secret123", keyId, Hybrid.derivePublicKey(seeds.x25519), seeds,
            (kem.public as MLKEMPublicKeyParameters).encoded, (kem.private as MLKEMPrivateKeyParameters).encoded, PasswordKdf.V2,
        )

        val keys = Account.unlockKeys(set.toMap(), keyId, Account.deriveVaultKey("ann@mail.example", "Secret123", PasswordKdf.V2))
        assertArrayEquals(seeds.sentKey, keys.sentKey)
        assertArrayEquals(seeds.x25519, keys.x25519Private)
        val wrong = assertThrows(AccountKeyException::class.java) {
            Account.unlockKeys(set.toMap(), keyId, Account.deriveVaultKey("ann@mail.example", "Secret124", PasswordKdf.V2))
        }
        assertEquals("wrong password", wrong.message)

        // The login hash: hex of 32 bytes under V2, 24 under V1, and the two versions differ.
        val v2 = Account.derivePassword("ann@mail.example", "Secret123", PasswordKdf.V2)
        val v1 = Account.derivePassword("ann@mail.example", "Secret123", PasswordKdf.V1)
        assertTrue(v2.matches(Regex("[0-9a-f]{64}")) && v1.matches(Regex("[0-9a-f]{48}")))
        assertNotEquals(v2.substring(0, 48), v1)
    }

    @Test
    fun changedPasswordWrapsTheSameKeys() {
        val kem = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(SecureRandom(), MLKEMParameters.ml_kem_1024)) }
            .generateKeyPair()
        val keys = AccountKeys(encodeBase64(randomBytes(16)), randomBytes(32), randomBytes(32), (kem.private as MLKEMPrivateKeyParameters).encoded)
        val body = keys.rewrap("ann@mail.example", "Secret123", "Secret456")
        assertEquals(Account.derivePassword("ann@mail.example", "Secret123", PasswordKdf.V1), body["old_password"])
        assertEquals(Account.derivePassword("ann@mail.example", "Secret456", PasswordKdf.V2), body["password_v2"])
        assertArrayEquals((kem.public as MLKEMPublicKeyParameters).encoded, Base64.getDecoder().decode(body["mlkem_pub"] as String))
        val stored = mapOf(
            "dh_public_key" to body["dh_pub_v2"], "dh_private_key_encrypted" to body["dh_priv_v2"],
            "mlkem_private_key_encrypted" to body["mlkem_priv_v2"], "sent_key" to body["sent_key_v2"],
        )
        val opened = Account.unlockKeys(stored, keys.keyId, Account.deriveVaultKey("ann@mail.example", "Secret456", PasswordKdf.V2))
        assertArrayEquals(keys.sentKey, opened.sentKey)
        assertArrayEquals(keys.mlkemPrivate, opened.mlkemPrivate)
        assertThrows(AccountKeyException::class.java) {
            Account.unlockKeys(stored, keys.keyId, Account.deriveVaultKey("ann@mail.example", "Secret123", PasswordKdf.V2))
        }
    }

    private fun zeroBits(challenge: ProofOfWork.Challenge, puzzle: Int, nonce: Long): Int {
        val digest = ByteArray(32)
        Argon2BytesGenerator().apply {
            init(Argon2Parameters.Builder(2).withSalt(challenge.salt).withIterations(1).withMemoryAsKB(challenge.memKiB).build())
        }.generateBytes(challenge.id + ProofOfWork.encodeUint32(puzzle.toLong()) + ProofOfWork.encodeUint32(nonce), digest)
        val first = digest.indexOfFirst { it != 0.toByte() }
        return first * 8 + Integer.numberOfLeadingZeros(digest[first].toInt() and 0xff) - 24
    }

    @Test
    fun proofOfWorkFindsTheFirstNonceWithEnoughZeroBits() = runBlocking {
        val challenge = ProofOfWork.Challenge("pow1.t", ByteArray(16) { it.toByte() }, ByteArray(8) { 7 }, 8, 5, 2, 1, true)
        val answer = ProofOfWork.Run(CoroutineScope(Dispatchers.Default)) { challenge }.result.await()!!

        assertTrue(answer.answer.startsWith("pow1.t."))
        val tail = Base64.getUrlDecoder().decode(answer.answer.substringAfterLast('.'))
        assertEquals(8, tail.size)
        for (puzzle in 0 until 2) {
            val nonce = tail.copyOfRange(puzzle * 4, puzzle * 4 + 4).fold(0L) { acc, b -> acc shl 8 or (b.toLong() and 0xff) }
            assertTrue(zeroBits(challenge, puzzle, nonce) >= challenge.bits)
            // Every earlier nonce is a wrong answer.
            for (wrong in 0 until nonce) assertTrue(zeroBits(challenge, puzzle, wrong) < challenge.bits)
        }
        assertNull(ProofOfWork.Run(CoroutineScope(Dispatchers.Default)) { error("offline") }.result.await())
        assertEquals(4, ProofOfWork.Challenge.getIntOrNull("n", mapOf("n" to 4.0)))
        assertNull(ProofOfWork.Challenge.getIntOrNull("n", mapOf("n" to 3.5)))
    }

    @Test
    fun recoveryPhraseGivesItsEntropyAndOpensItsWraps() {
        // BIP-39 test vectors.
        assertArrayEquals(ByteArray(16), Recovery.phraseEntropy(Recovery.splitWords("1. abandon " + "abandon ".repeat(10) + "about")))
        val legal = "legal winner thank year wave sausage worth useful legal winner thank yellow"
        assertArrayEquals(ByteArray(16) { 0x7f }, Recovery.phraseEntropy(Recovery.splitWords(legal.uppercase())))

        assertThrows(Recovery.PhraseProblem.Checksum::class.java) { Recovery.phraseEntropy(List(12) { "abandon" }) }
        assertEquals(Recovery.PhraseProblem.Unknown(3), assertThrows(Recovery.PhraseProblem::class.java) {
            Recovery.phraseEntropy(legal.replace("year", "yeer").split(" "))
        })
        assertThrows(Recovery.PhraseProblem.Count::class.java) { Recovery.phraseEntropy(legal.split(" ").drop(1)) }
        assertTrue(Recovery.isValidWord(" Zoo") && !Recovery.isValidWord("zooo"))

        val key = Aead.deriveKey(Recovery.phraseEntropy(legal.split(" ")), "example-recovery".toByteArray(), "recovery-key")
        val wrap = Recovery.encryptToBase64("sent key".toByteArray(), key)
        assertEquals("sent key", String(Recovery.decryptFromBase64(Base64.getDecoder(), key, wrap)))
        val otherKey = Aead.deriveKey(ByteArray(16), "example-recovery".toByteArray(), "recovery-key")
        assertThrows(CalendarCryptoException::class.java) { Recovery.decryptFromBase64(Base64.getDecoder(), otherKey, wrap) }
    }
}
