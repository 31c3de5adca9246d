package me.galvoza.calendar.data

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.UUID

object AttestationKeys {
    /** Generates a throwaway EC signing key in the AndroidKeyStore and returns its
     *  attestation certificate chain (base64-DER). Returns null if the chain holds
     *  no more than one certificate or generation fails. The key is deleted again
     *  in every case.
     *
     *  @param challenge placed in the key's attestation challenge. */
    fun generateAttestationChain(challenge: ByteArray, strongBox: Boolean): List<String>? {
        // A random alias keeps concurrent calls apart and never reuses an earlier key.
        val alias = "galvoza-attest-${UUID.randomUUID()}"
        try {
            val builder =
                    KeyGenParameterSpec.Builder(
                                    alias,
                                    KeyProperties.PURPOSE_SIGN
                            )
                            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setAttestationChallenge(challenge)
            // On older releases strongBox is ignored.
            if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A StrongBox-backed key, available from Android 9.
                builder.setIsStrongBoxBacked(true)
            }
            val spec = builder.build()
            val kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            kpg.initialize(spec)
            kpg.generateKeyPair()

            // The keystore must be loaded before the chain can be read.
            val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            val chain = ks.getCertificateChain(alias)
            // A lone certificate carries no attestation and counts as failure.
            if (chain != null && chain.size > 1) {
                return chain.map { Base64.getEncoder().encodeToString(it.encoded) }
            }
            return null
        } catch (e: Exception) {
            return null
        } finally {
            // finally also runs after the returns above. A failed delete is ignored.
            runCatching {
                KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                    .deleteEntry(alias)
            }
        }
    }
}
