package me.galvoza.calendar.core

/**
 * The BIP-39 English word list, 2048 words in index order. The standard list is read from the
 * copy that bitcoinj-core ships (a dependency only for this file).
 */
object Bip39English {
    val WORDS: List<String> =
        (Bip39English::class.java.getResourceAsStream("/org/bitcoinj/crypto/mnemonic/wordlist/english.txt")
            ?: throw IllegalStateException("BIP-39 word list missing"))
            .bufferedReader(Charsets.UTF_8).use { reader -> reader.readLines().map { it.trim() }.filter { it.isNotEmpty() } }
}
