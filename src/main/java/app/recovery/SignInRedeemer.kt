package app.recovery

import me.galvoza.calendar.data.GalvozaApi

/**
 * Adapts the API's sign-out to a suspend function returning Unit.
 */
internal class SignInRedeemer(private val api: GalvozaApi) : suspend () -> Unit {
    /**
     * The signOut result is dropped. Only normal completion or a thrown exception reaches the
     * caller.
     */
    override suspend fun invoke() {
        api.signOut()
    }
}
