package app.calendar.sync

import me.galvoza.calendar.R
import me.galvoza.calendar.core.CalendarKeys
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import me.galvoza.calendar.core.randomBytes
import me.galvoza.calendar.data.ApiException

// Removes a member from a calendar. A free/busy member is simply removed;
// otherwise a new calendar key is wrapped for the owner and every remaining
// member and the calendar's key version is raised.
internal suspend fun calendarKeyRotation(
    vm: CalendarViewModel,
    calendar: OpenedCalendar,
    oldest: WireCalendar.Member,
) {
    // Without account keys, the member is not removed at all.
    val keys = vm.accountKeys ?: return
    // A free/busy member gets only the unshare call; no key is rotated.
    if (oldest.access == "freebusy") {
        vm.api.unshareCalendar(calendar.id, oldest.userId)
        return
    }
    // The removed member and free/busy members are left out, so neither receives the new key.
    val keepers = calendar.members.filter { (it.userId != oldest.userId) && (it.access != "freebusy") }
    val owner = keepers.firstOrNull { member -> member.owner } ?: throw ApiException(vm.string(R.string.encryption_owner_missing))
    val peers = vm.api.publicKeys(keepers.filter { !it.owner }.map { it.email }).associateBy { it.email.lowercase() }
    val key = randomBytes(32)
    val wrapped = buildList {
        add(owner.userId to CalendarKeys.wrapForSelf(key, keys.sentKey))
        for (keeper in keepers) {
            if (keeper.owner) continue
            // A keeper without a fetched public key aborts the whole rotation before the request,
            // so no partial key set is posted. Keys are stored and looked up by the lowercased
            // email.
            val peer = peers[keeper.email.lowercase()] ?: throw ApiException(vm.string(R.string.encryption_recipient_missing, keeper.email))
            add(keeper.userId to CalendarKeys.wrapForMember(key, peer, keys))
        }
    }
    vm.api.call(
        "POST",
        "user/calendar/calendars/rotate",
        mapOf(
            "id" to calendar.id,
            "key_version" to calendar.keyVersion + 1,
            "wrapped_keys" to wrapped.map { (memberId, envelope) ->
                mapOf("member_user_id" to memberId, "envelope" to envelope.toJson())
            },
        ),
    )
}
