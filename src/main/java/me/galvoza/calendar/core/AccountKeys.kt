package me.galvoza.calendar.core

/**
 * Keys unwrapped out of the vault.
 */
class AccountKeys(
    val keyId: String,
    val sentKey: ByteArray,
    val x25519Private: ByteArray,
    val mlkemPrivate: ByteArray,
)
