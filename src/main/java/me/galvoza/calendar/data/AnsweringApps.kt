package me.galvoza.calendar.data

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager

internal object AnsweringApps {

    /** SHA-256 fingerprint of a release signing certificate of the mail app, in lowercase hex. */
    private const val MAIL_RELEASE = "7e19347c89a8c9b8ead63c7344d83e9151447619738fbf4182bfcdcb56c5988f"

    /** SHA-256 fingerprint of the mail app's Play signing certificate, in lowercase hex. */
    private const val MAIL_PLAY = "09b1510c6523bc202367da83bccaae2fe3315dcd87944dc8d353aa621cbbcf18"

    private const val MOST = 5

    private const val VERSION = 1

    /** The signing certificates the Mail app is allowed to present. */
    private val MAIL = listOf(MAIL_PLAY, MAIL_RELEASE).map { hex ->
        hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

    /** The apps that can answer a sign-in request. */
    fun defaultApps(context: ContextWrapper): List<AnsweringApp> = listOf(
        AnsweringApp(
            packageName = "com.galvoza.webapp",
            activity = "com.galvoza.webapp.AppSignInActivity",
            certificates = MAIL
        )
    )

    /**
     * True on Android 11 and up if the app installed under the answering app's package name is
     * signed with one of its certificates (given as SHA-256 fingerprints).
     */
    fun hasMatchingSignature(context: ContextWrapper, app: AnsweringApp): Boolean {
        // Below API 30 no app counts as a match, even one with a listed certificate.
        if (android.os.Build.VERSION.SDK_INT < 30) return false
        val pm = context.packageManager
        // A package that is not installed makes getPackageInfo throw, which counts as no match
        // rather than an error.
        if (runCatching { pm.getPackageInfo(app.packageName, 0) }.isFailure) return false
        // Any one listed certificate is enough; an empty certificate list never matches.
        return app.certificates.any { cert ->
            pm.hasSigningCertificate(app.packageName, cert, PackageManager.CERT_INPUT_SHA256)
        }
    }

    /**
     * Names the component explicitly, so the JSON goes to app.activity inside app.packageName
     * under the key "request".
     */
    fun buildRequestIntent(app: AnsweringApp, payloadJson: String): Intent =
        Intent()
            .setClassName(app.packageName, app.activity)
            .putExtra("request", payloadJson)

    const val REQUEST = "request"
    const val REPLY = "reply"
}
