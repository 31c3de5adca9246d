package me.galvoza.calendar.core

/**
 * A single setting string sealed with a profile key and stored as base64 AEAD
 * bytes.
 */
object SealedString {
    /** The leading format tag on a {@link seal} output. */
    private const val FORMAT_TAG: Byte = 1

    /**
     * {@link open} against every key in {@code keys} in turn, returning the
     * first that succeeds or `null` if none does.
     */
    fun openWithKeys(value: String, keys: List<ByteArray>): String? {
        // A key that throws is skipped. The first key that opens wins, so the order of keys
        // matters. An empty list returns null.
        for (key in keys) runCatching { open(key, value) }.getOrNull()?.let { return it }
        return null
    }

    /**
     * Open a sealed setting value with the profile key. A value that starts with
     * the format tag and is at least 29 raw bytes long is first opened without
     * its tag; otherwise, or if that fails, the whole decoded bytes are opened.
     * Throws when it does not open.
     */
    fun open(kcal: ByteArray, value: String): String {
        val combined = decodeBase64(value)
        // Tagged form: strip the tag and try to open the rest.
        if (combined.isNotEmpty() && combined[0] == FORMAT_TAG && combined.size >= 29) {
            // The return inside this inline lambda leaves open directly. A failure is swallowed
            // and falls through to the untagged attempt, so untagged data that happens to start
            // with the tag still opens.
            runCatching {
                val open = Aead.open("string", combined.copyOfRange(1, combined.size), kcal, null)
                return String(open, Charsets.UTF_8)
            }
        }
        // Fallback: open the decoded bytes as they are.
        val open = Aead.open("sealed string open failed", combined, kcal, null)
        return String(open, Charsets.UTF_8)
    }

    /** Seal a setting string with the profile key (leading
     *  {@code 0x01} tag, unpadded). */
    fun seal(kcal: ByteArray, text: String): String =
        encodeBase64(byteArrayOf(FORMAT_TAG) + Aead.seal(text.toByteArray(Charsets.UTF_8), kcal, null))

}
