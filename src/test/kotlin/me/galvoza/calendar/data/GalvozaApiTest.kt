package me.galvoza.calendar.data

import android.app.Application
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import me.galvoza.calendar.core.Account
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.CalendarKeys
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.FirstCalendar
import me.galvoza.calendar.core.Hybrid
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.PasswordKdf
import me.galvoza.calendar.core.ProofOfWork
import me.galvoza.calendar.core.Registered
import me.galvoza.calendar.core.SealedString
import me.galvoza.calendar.core.Signup
import me.galvoza.calendar.core.SignupProof
import me.galvoza.calendar.core.randomBytes
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.AndroidKeyStore
import stubs.server.StubServer

/** The server calls of sign-up, sign-in and the calendar, through GalvozaApi against stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalvozaApiTest {
    private lateinit var server: StubServer
    private lateinit var store: SecureStore
    private lateinit var api: GalvozaApi

    @Before
    fun start() {
        AndroidKeyStore.install()
        server = StubServer.start(0)
        System.setProperty("galvoza.api", server.baseUrl())
        store = SecureStore(RuntimeEnvironment.getApplication())
        api = GalvozaApi(store, RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("galvoza.api")
    }

    /** Signs up as the app does: SignupRequest's fields, sent through SignupProof with a captcha token and the solved challenge. */
    private suspend fun signUp(): Registered = coroutineScope {
        val run = { level: Int -> ProofOfWork.Run(this) { api.powChallenge("device-1", level) } }
        SignupProof.register(SignupProof.Steps(run(0), { run(it) }, { StubServer.issueCaptchaToken() }, { captcha, pow, _ ->
            val fields = linkedMapOf<String, Any?>(
                "name" to "Ann Example", "username" to "ann", "domain" to Signup.DOMAIN, "captcha_token" to captcha,
                "affiliate_code" to "", "signup_ref" to Signup.REF, "recovery_gate" to true, "device_id" to "device-1",
            )
            fields += account
            if (pow != null) fields += mapOf("pow_token" to pow.token, "pow_ms" to pow.ms)
            api.register(fields)
        }))
    }

    /** The account's keys, unlocked from the signed-in user as KeyUnlocker does (main_key_v2 first). */
    private fun unlock(signIn: SignIn): AccountKeys {
        @Suppress("UNCHECKED_CAST")
        val material = (signIn as SignIn.SignedIn).user["main_key_v2"] as Map<String, Any?>
        return Account.unlockKeys(material, material["key_id"] as String, Account.deriveVaultKey(ADDRESS, PASSWORD, PasswordKdf.V2))
    }

    private suspend fun signedIn(): AccountKeys {
        assertEquals(Registered.Created, signUp())
        return unlock(api.signIn(ADDRESS, PASSWORD))
    }

    /** The first calendar, made as the app makes one (name and colour sealed, key wrapped for self), then opened. */
    private suspend fun calendar(keys: AccountKeys): OpenedCalendar {
        val key = randomBytes(32)
        api.createCalendar(SealedString.seal(key, FirstCalendar.NAME), SealedString.seal(key, FirstCalendar.COLOR), CalendarKeys.wrapForSelf(key, keys.sentKey), 1)
        return CalendarLoader.open(api.calendars().calendars, keys, "").first.single()
    }

    private fun sealed(calendar: OpenedCalendar, keys: AccountKeys, title: String) = EventWriter.sealEvent(
        EventWriter.applyDraft(EventDraft(Instant.now(), Instant.now().plusSeconds(3600), calendar.id, title), me = ADDRESS),
        calendar, keys.sentKey,
    )

    @Test
    fun signUpWithProofOfWorkThenSignIn() = runBlocking<Unit> {
        assertEquals(Registered.Created, signUp())
        val signIn = api.signIn(ADDRESS, PASSWORD)
        assertEquals(ADDRESS, (signIn as SignIn.SignedIn).user["email"])
        assertEquals(32, unlock(signIn).sentKey.size)
        assertEquals(ADDRESS, api.session()?.email)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() = runBlocking<Unit> {
        assertEquals(Registered.Created, signUp())
        val refused = api.signIn(ADDRESS, "Secret124") as SignIn.Refused
        assertEquals("Incorrect email or password.", refused.said)
    }

    @Test
    fun twoStepAccountSignsInWithTheCode() = runBlocking<Unit> {
        assertEquals(Registered.Created, signUp())
        StubServer.enableTwoStep(ADDRESS, "JBSWY3DPEHPK3PXP")
        assertEquals(listOf("totp"), (api.signIn(ADDRESS, PASSWORD) as SignIn.NeedsCode).methods)
        assertTrue(api.submitCode(ADDRESS, StubServer.twoStepCode("JBSWY3DPEHPK3PXP")) is SignIn.SignedIn)
    }

    @Test
    fun loadsCalendarsAndEvents() = runBlocking<Unit> {
        val keys = signedIn()
        val calendar = calendar(keys)
        val sealed = sealed(calendar, keys, "Lunch")
        api.saveEvent(null, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, null)
        val opened = Opened.open(api.openCalendars(api.calendars()), keys, ADDRESS, "Ann Example")
        assertEquals(FirstCalendar.NAME, opened.calendars.single().name)
        assertEquals(listOf("Lunch"), opened.items.map { it.title })
    }

    @Test
    fun savesAnEventRefusesAStaleSaveAndDeletes() = runBlocking<Unit> {
        val keys = signedIn()
        val calendar = calendar(keys)
        val sealed = sealed(calendar, keys, "Lunch")
        val first = api.saveEvent(null, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, null)
        val second = api.saveEvent(first.id, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, first.updatedAt)
        val stale = assertThrows(ApiException::class.java) {
            runBlocking { api.saveEvent(first.id, calendar.id, sealed.blob, calendar.keyVersion, sealed.uidHash, first.updatedAt) }
        }
        assertEquals("conflict", stale.reason)
        api.deleteEvent(second.id, second.updatedAt)
        assertTrue(api.events(calendar.id).single().deleted)
    }

    @Test
    fun unauthorizedUserCallThrowsSignedOut() {
        assertThrows(SignedOutException::class.java) { runBlocking { api.calendars() } }
    }

    @Test
    fun csrfTokenIsFetchedAgainAfterA403() = runBlocking<Unit> {
        // A token taken before the sign-in belongs to no session, as for an API made before it.
        val early = GalvozaApi(store, RuntimeEnvironment.getApplication())
        early.csrfToken()
        signedIn()
        val refused = assertThrows(ApiException::class.java) { runBlocking { early.setUpdates(null) } }
        assertEquals("The CSRF token is missing or wrong.", refused.message)
        assertTrue(early.setUpdates(true).notify)
    }

    @Test
    fun signOutEndsTheSession() = runBlocking<Unit> {
        signedIn()
        val cookies = store.getPref("cookies")
        // Null: the server confirmed; the cookies are dropped here too.
        assertNull(api.signOut())
        assertNull(store.getPref("cookies"))
        // The server ended the session: its old cookie no longer opens it.
        store.setPref("cookies", cookies)
        assertNull(api.session())
    }

    private companion object {
        const val ADDRESS = "ann@mail.example"
        const val PASSWORD = "Secret123"

        /**
         * What CreateAccountJob builds for SignupRequest: both login hashes and both key sets (the
         * ML-KEM pair here from BouncyCastle's generator). Made once: it takes four Argon2 runs.
         */
        val account: Map<String, Any?> by lazy {
            val seeds = Signup.Seeds(randomBytes(32), randomBytes(64), randomBytes(32))
            val kem = MLKEMKeyPairGenerator().apply { init(MLKEMKeyGenerationParameters(SecureRandom(), MLKEMParameters.ml_kem_1024)) }.generateKeyPair()
            val dhPub = Hybrid.derivePublicKey(seeds.x25519)
            val mlkemPub = (kem.public as MLKEMPublicKeyParameters).encoded
            val keyId = Signup.toBase64(MessageDigest.getInstance("SHA-256").digest(dhPub + mlkemPub))
            val (hash, hashV2) = loginProofs(ADDRESS, PASSWORD)
            val fields = mutableMapOf<String, Any?>("password" to hash, "password_v2" to hashV2)
            for ((kdf, end) in listOf(PasswordKdf.V1 to "", PasswordKdf.V2 to "_v2")) {
                val set = Signup.createKeySet(ADDRESS, PASSWORD, keyId, dhPub, seeds, mlkemPub, (kem.private as MLKEMPrivateKeyParameters).encoded, kdf)
                fields += mapOf("key_id$end" to set.keyId, "dh_pub$end" to set.dhPub, "dh_priv$end" to set.dhPriv,
                    "mlkem_pub$end" to set.mlkemPub, "mlkem_priv$end" to set.mlkemPriv, "sent_key$end" to set.sentKey)
            }
            fields
        }
    }
}
