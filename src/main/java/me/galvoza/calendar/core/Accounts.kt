package me.galvoza.calendar.core

import com.google.gson.Gson

/**
 * front holds a slot number, not a list index.
 */
data class Accounts(
    val list: List<AccountRow> = emptyList(),
    val front: Int = 0,
) {
    /** Rows that are still signed in, by slot. */
    val signedIn: List<AccountRow>
        get() = list.filterNot { it.signedOut }.sortedBy { it.slot }

    /**
     * Rows are sorted by slot, so the JSON does not depend on insertion order.
     */
    fun json(): String = Gson().toJson(
        mapOf(
            "front" to front,
            "accounts" to list.sortedBy { it.slot },
        )
    )

    /**
     * Puts the account in [slot], dropping any row in that slot or with the same
     * address, and brings it to the front.
     */
    fun withAccount(slot: Int, address: String, name: String): Accounts {
        require(Slot.isValidSlot(slot)) { "no slot $slot" }
        // Addresses match case-insensitively, so adding a known address in another slot moves it
        // there.
        val rest = list.filterNot { it.slot == slot || it.address.equals(address, true) }
        // normalized is not needed, since the new row is signed in and becomes the front.
        return copy(
            list = rest + AccountRow(slot, address, name),
            front = slot,
        )
    }

    /** This list, or a single account in slot 0 when it is empty. */
    fun seedIfEmpty(address: String): Accounts =
        if (list.isEmpty()) Accounts(listOf(AccountRow(0, address, "")), 0) else this

    /**
     * The lowest slot no row uses; else the lowest signed-out slot; null when
     * every slot is taken by a signed-in account.
     */
    fun freeSlot(): Int? =
        (0 until 5).firstOrNull { slot -> list.none { it.slot == slot } }
            ?: list.filter { it.signedOut }.minByOrNull { it.slot }?.slot

    /** The front account first, the rest by slot. */
    fun frontFirst(): List<AccountRow> =
        list.sortedWith(compareBy<AccountRow>({ it.slot != front }, { it.slot }))

    /**
     * Only the argument is trimmed; stored addresses are compared as they are.
     */
    fun isSignedIn(address: String): Boolean =
        signedIn.any { it.address.equals(address.trim(), true) }

    /**
     * The row is kept, marked signed out, so slotFor can hand its slot back to the same address.
     */
    fun signOut(slot: Int): Accounts =
        copy(list = list.map { row -> if (row.slot == slot) row.copy(signedOut = true) else row }).normalized()

    /** Updates name and, unless [address] is empty, address of the row in [slot]. */
    fun withDetails(slot: Int, address: String, name: String): Accounts =
        copy(list = list.map { row ->
            if (row.slot == slot) row.copy(address = address.ifEmpty { row.address }, name = name) else row
        })

    fun row(slot: Int): AccountRow? = list.firstOrNull { it.slot == slot }

    /**
     * If the removed slot was the front, normalized picks a new one.
     */
    fun without(slot: Int): Accounts =
        Accounts(list.filter { it.slot != slot }, front).normalized()

    /**
     * Keeps the front on a signed-in account: the first signed-in one, or the
     * lowest slot, or 0.
     */
    fun normalized(): Accounts {
        if (signedIn.any { it.slot == front }) {
            return this
        }
        // With nothing signed in, front falls to the lowest slot even if that row is signed out,
        // or to 0 for an empty list.
        val slot = signedIn.firstOrNull()?.slot ?: (list.minOfOrNull { it.slot } ?: 0)
        return copy(front = slot)
    }

    /** The signed-out slot of [address], or else a free one. */
    fun slotFor(address: String): Int? =
        list.firstOrNull { it.signedOut && it.address.equals(address.trim(), true) }?.slot
            ?: freeSlot()

    companion object {
    }
}
