/*
 * Wraps a captcha token string as one kind of `CaptchaResult`.
 */
package app.recovery

data class Token(
    val token: String,
) : CaptchaResult
