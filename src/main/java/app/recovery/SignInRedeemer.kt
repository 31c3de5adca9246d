package app.recovery

import me.galvoza.calendar.data.GalvozaApi

/**
 * Adapts the API's session listing to a suspend function returning Unit.
 */
internal class SignInRedeemer(private val api: GalvozaApi) : suspend () -> Unit {
    /**
     * The listSessions result is dropped. Only normal completion or a thrown exception reaches the
     * caller.
     */
    override suspend fun invoke() {
        api.listSessions()
    }
}
