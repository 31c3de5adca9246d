package me.galvoza.calendar.core

import java.security.MessageDigest
import java.util.Base64

// Helpers for recovering an account from its twelve-word phrase: the words are
// checked against the BIP-39 list and turned into the entropy they encode, and
// the server's recovery start is read into plain fields.

object Recovery {

    /** Lowercased, trimmed — the canonical word form used for both lookup and input. */
    fun normalizeWord(raw: String): String = raw.lowercase().trim()

    /** The BIP-39 English wordlist, in canonical index order. */
    val wordList: List<String> by lazy {
        Bip39English.WORDS
    }

    /** word → index in the wordlist, built once. */
    private val index: Map<String, Int> by lazy {
        // If a word appeared twice in the list, associate would keep its last index, so lookups
        // rely on each word being listed once.
        wordList.withIndex().associate { (i, word) -> word to i }
    }

    /**
     * Whether a single recovery word is in the wordlist, normalized the same
     * way [phraseEntropy] normalizes its input.
     */
    fun isValidWord(word: String): Boolean {
        return index.containsKey(normalizeWord(word))
    }

    /** Why a phrase could not be turned into entropy. */
    sealed class PhraseProblem : Exception() {
        /** Not exactly twelve words. */
        data object Count : PhraseProblem()

        /** A word that is not in the BIP-39 list. Carries the word index. */
        data class Unknown(val at: Int) : PhraseProblem()

        /** The phrase decodes but its checksum does not hold — mistyped. */
        data object Checksum : PhraseProblem()
    }

    /**
     * Turn the twelve words into the 16 bytes of entropy they encode, checking
     * the BIP-39 checksum carried in the last four bits.
     */
    fun phraseEntropy(words: List<String?>): ByteArray {
        // This is checked before any lookup, so a short phrase reports Count rather than an
        // unknown word.
        if (words.size != 12) throw PhraseProblem.Count

        val bits = BooleanArray(12 * 11)
        words.forEachIndexed { at, raw ->
            val position = index[normalizeWord(raw.orEmpty())] ?: throw PhraseProblem.Unknown(at)
            // Each word adds its 0–2047 list position as 11 bits, most significant first, so
            // position 5 becomes 00000000101.
            for (b in 0 until 11) bits[at * 11 + b] = (position shr (10 - b) and 1) == 1
        }

        // 12 x 11 = 132 bits; the last four are the checksum.
        val canonical = ByteArray(16)
        for (i in canonical.indices) {
            var byte = 0
            // The first 128 bits pack eight to a byte, high bit first, so bits 0–7 form byte 0.
            for (b in 0 until 8) byte = byte shl 1 or if (bits[i * 8 + b]) 1 else 0
            canonical[i] = byte.toByte()
        }

        // The checksum is the top four bits of the SHA-256 digest's first byte: a first byte of
        // 0xA7 gives 0xA.
        val expected = (MessageDigest.getInstance("SHA-256").digest(canonical)[0].toInt() and 0xFF) shr 4
        var carried = 0
        // Bits 128–131, the tail of the last word, are read as a number 0–15 to compare with the
        // digest.
        for (b in 128 until 132) carried = carried shl 1 or if (bits[b]) 1 else 0
        if (expected != carried) throw PhraseProblem.Checksum

        return canonical
    }

    /**
     * The server's answer to a recovery start, read from its fields. Every
     * required field must be a non-empty string, else [RecoveryException].
     */
    class Start(data: Map<String, Any?>) {
        val dhPriv: String
        val mlkemPriv: String
        val sentKey: String
        val dhPub: String
        val mlkemPub: String
        val keyId: String
        val token: String
        val challenge: String?
        val signing: SigningPair?

        init {
            // A missing key, a non-string value and an empty string all fail the whole start with
            // NOT_STARTED.
            fun j(key: String): String =
                (data[key] as? String)?.takeIf { it.isNotEmpty() }
                    ?: throw RecoveryException(NOT_STARTED)

            dhPriv = j("recovery_dh_priv")
            mlkemPriv = j("recovery_mlkem_priv")
            sentKey = j("recovery_sent_key")
            dhPub = j("dh_pub")
            mlkemPub = j("mlkem_pub")
            keyId = j("key_id")
            token = j("recovery_token")
            // Optional; an empty value counts as absent.
            challenge = (data["recovery_eph_pub"] as? String)?.takeIf { it.isNotEmpty() }
            // Optional: null when the answer carries no signing key. Missing
            // fields inside it read as empty strings.
            @Suppress("UNCHECKED_CAST")
            signing = (data["signing_key"] as? Map<String, Any?>)?.let { k ->
                SigningPair(
                    keyId = k["key_id"] as? String ?: "",
                    edPub = k["ed_pub"] as? String ?: "",
                    mldsaPub = k["mldsa_pub"] as? String ?: "",
                    edPriv = data["recovery_ed_priv"] as? String ?: "",
                    mldsaPriv = data["recovery_mldsa_priv"] as? String ?: "",
                )
            }
        }
    }

    /**
     * The account's identity-signing pair as the recovery start sent it: its
     * key id, its public halves and its recovery private halves.
     */
    class SigningPair(
        val keyId: String,
        val edPub: String,
        val mldsaPub: String,
        val edPriv: String,
        val mldsaPriv: String,
    )

    /** The recovery key and the keys opened with it, with the signing pair when there is one. */
    class Opened(
        val recoveryKey: ByteArray,
        val dhPriv: ByteArray,
        val mlkemPriv: ByteArray,
        val sentKey: ByteArray,
        val signing: Pair<ByteArray, ByteArray>?,
    )

    // The user-facing recovery messages.
    const val NOT_STARTED = "Galvoza couldn't start the recovery. Please try again."
    const val NOT_THIS_ADDRESS = "This phrase isn't registered to this address."
    const val INVALID_PHRASE = "These words aren't a recovery phrase. Check each word and their order."
    const val SIGNING_PAIR_UNRECOVERABLE =
        "Your password was not changed. This recovery phrase does not open " +
            "this account's signing key, so the account cannot be recovered with it."

    /**
     * Split a phrase into its words: lowercased, with empty tokens and bare
     * numbering such as "1." or "2)" dropped.
     */
    fun splitWords(phrase: String): ArrayList<String> {
        // Tokens split on runs of whitespace, commas and semicolons. A token made only of digits
        // and ".", ")" or ":" is numbering, so "1." and "12)" are dropped while "abandon" stays.
        return phrase.lowercase()
            .split(Regex("[\\s,;]+"))
            .filterTo(ArrayList()) { token ->
                token.isNotEmpty() && token.any { !it.isDigit() && it !in ".):" }
            }
    }

    /** Seals [plain] under [key] and returns the result as Base64. */
    fun encryptToBase64(plain: ByteArray, key: ByteArray): String =
        Base64.getEncoder().encodeToString(Aead.seal(plain, key, null))

    /** Opens a Base64 blob sealed under [key] with the "recovery" label. */
    fun decryptFromBase64(decoder: Base64.Decoder, key: ByteArray, text: String): ByteArray =
        Aead.open("recovery", decoder.decode(text), key, null)
}
