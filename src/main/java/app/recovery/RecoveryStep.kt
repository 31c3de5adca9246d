package app.recovery

/** The steps of the recovery screen: the address, the twelve words, the new password, done. */
enum class RecoveryStep { ADDRESS, PHRASE, PASSWORD, DONE }
