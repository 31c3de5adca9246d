package me.galvoza.calendar.core

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * A list of [SignOut] records, stored as JSON. An entry older than [LIFE] is
 * left out by [filterRecent].
 */
data class SignOuts(val list: List<SignOut> = emptyList()) {
    /**
     * Keeps an entry whose age is at most LIFE, boundary included. An entry with at after since
     * has a negative age and is kept. An entry with at 0 is dropped once since passes LIFE.
     */
    fun filterRecent(since: Long): List<SignOut> = list.filter { (since - it.at) <= LIFE }

    /** JSON of the list, or null when the list is empty. */
    fun toJson(): String? = if (list.isEmpty()) null else Gson().toJson(list)

    /**
     * 30 days is 2,592,000,000 ms.
     */
    companion object {
        /** How long a sign-out is kept: 30 days, in milliseconds. */
        const val LIFE = 30L * 24 * 60 * 60 * 1000

        /**
         * Parse a persisted list, dropping malformed entries. A blob that cannot
         * be read at all yields an empty record rather than throwing.
         */
        fun fromJson(s: String): SignOuts = runCatching {
            val list = ArrayList<SignOut>()
            // If the blob is not an array, or an element is not an object, or a slot is not a
            // number, the whole result becomes empty, not only that entry.
            for (el in JsonParser.parseString(s).asJsonArray) {
                val o = el.asJsonObject
                val slot = o.get("slot")?.asInt ?: continue
                // A missing or non-string cookie becomes empty, and the entry is then skipped.
                val cookie = (o.get("cookie") as? JsonPrimitive)?.asString ?: ""
                if (!Slot.isValidSlot(slot) || cookie.isEmpty()) continue
                val account = (o.get("account") as? JsonPrimitive)?.asString ?: ""
                val at = (o.get("at") as? JsonPrimitive)?.asLong ?: 0L
                list.add(SignOut(slot, cookie, account, at))
            }
            SignOuts(list)
        }.getOrDefault(SignOuts())
    }

    /**
     * Record that [slot] was signed out, as account [account], replacing any
     * existing entry for the same [cookie]; the new entry goes to the end.
     * Ignores an invalid slot or an empty cookie.
     */
    fun withSignOut(slot: Int, cookie: String, account: String, at: Long): SignOuts {
        // Same check as fromJson, so a list built here never holds entries that fromJson would
        // drop.
        if (!Slot.isValidSlot(slot) || cookie.isEmpty()) return this
        // Keeps at most one entry per cookie, and the newest entry is always last.
        return SignOuts(list.filter { it.cookie != cookie } + SignOut(slot, cookie, account, at))
    }

}
