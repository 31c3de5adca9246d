package me.galvoza.calendar.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountsTest {
    @Test
    fun accountsKeepTheFrontOnASignedInSlot() {
        var accounts = Accounts().withAccount(0, "a@mail.example", "A").withAccount(2, "b@mail.example", "B")
        assertEquals(2, accounts.front)
        assertEquals(1, accounts.freeSlot())
        // The same address in another slot moves there.
        accounts = accounts.withAccount(3, "A@mail.example", "A")
        assertEquals(listOf(2, 3), accounts.list.map { it.slot }.sorted())

        accounts = accounts.signOut(2)
        assertEquals(3, accounts.front)
        assertFalse(accounts.isSignedIn("b@mail.example"))
        assertTrue(accounts.isSignedIn(" a@mail.example "))
        // A signed-out address gets its old slot back; others get the lowest free one.
        assertEquals(2, accounts.slotFor("B@mail.example"))
        assertEquals(0, accounts.slotFor("c@mail.example"))
        assertEquals(listOf(3, 2), accounts.frontFirst().map { it.slot })
        assertEquals(2, accounts.without(3).front)

        val full = (0 until Slot.MOST).fold(Accounts()) { acc, slot -> acc.withAccount(slot, "$slot@mail.example", "") }
        assertNull(full.freeSlot())
        assertThrows(IllegalArgumentException::class.java) { full.withAccount(Slot.MOST, "x@mail.example", "") }
    }

    @Test
    fun slotsMarkScopesAndSignOutsKeepThirtyDays() {
        assertEquals("session", Slot.withSlot(0, "session"))
        assertEquals("a_2.b", Slot.withSlot(2, "a.b"))
        assertEquals(".b_2", Slot.withSlot(2, ".b"))
        assertThrows(IllegalArgumentException::class.java) { Slot.appendSlotIndex(5, "session") }

        val outs = SignOuts()
            .withSignOut(1, "c1", "a", 0L)
            .withSignOut(7, "c2", "b", 0L)
            .withSignOut(2, "", "c", 0L)
            .withSignOut(3, "c1", "a", SignOuts.LIFE + 1)
        assertEquals(listOf(SignOut(3, "c1", "a", SignOuts.LIFE + 1)), outs.list)
        assertEquals(outs, SignOuts.fromJson(outs.toJson()!!))
        assertEquals(1, SignOuts.fromJson("""[{"slot":9,"cookie":"x"},{"slot":1,"cookie":"y","at":5}]""").list.size)
        assertEquals(SignOuts(), SignOuts.fromJson("not json"))
        assertEquals(1, outs.filterRecent(2 * SignOuts.LIFE + 1).size)
        assertEquals(0, outs.filterRecent(2 * SignOuts.LIFE + 2).size)
    }
}
