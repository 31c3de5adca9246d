package me.galvoza.calendar.data

import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.PasswordKdf

/** The login proof under both password derivations, V1 and V2. */
internal fun loginProofs(address: String, password: String): Pair<String, String> =
    Account.derivePassword(address, password, PasswordKdf.V1) to
        Account.derivePassword(address, password, PasswordKdf.V2)
