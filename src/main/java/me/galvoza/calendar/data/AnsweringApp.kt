package me.galvoza.calendar.data

/**
 * An app that can answer a sign-in request: the activity to start in it and the signing
 * certificates it must carry.
 */
class AnsweringApp(val packageName: String, val activity: String, val certificates: List<ByteArray>) {

    /**
     * Derived from packageName alone and ignores activity, e.g. "a.b" gives "a.b.appsignin".
     */
    val signInActivityName: String
        get() = "$packageName.appsignin"
}
