package app.recovery

/** What the captcha sheet hands back; [Token] carries a solved challenge's token. */
sealed interface CaptchaResult
