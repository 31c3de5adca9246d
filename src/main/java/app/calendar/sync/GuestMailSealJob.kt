/*
 * Seals one guest mail, looking up the recipient's public keys by the trimmed, lowercased address
 * (null when absent) and asking for a copy to the author only when the session has the
 * outside_copy capability.
 */
package app.calendar.sync

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.GuestMail
import me.galvoza.calendar.core.MailSealing
import me.galvoza.calendar.core.PublicKeys

class GuestMailSealJob(
    private val mail: GuestMail,
    private val keysByAddress: Map<String, PublicKeys>,
    private val keyId: String,
    private val keys: AccountKeys,
    private val viewModel: CalendarViewModel
) {
    suspend operator fun invoke() = run {
        val normalized = mail.to.trim().lowercase()
        val publicKeys = keysByAddress[normalized]
        val copyToAuthor = viewModel.session?.hasCapability("outside_copy") == true
        MailSealing.sealMessage(mail, publicKeys, keyId, keys, copyToAuthor)
    }
}
