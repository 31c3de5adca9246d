package app.recovery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] on this composer. The account screens' lambda classes take the composer as an
 * argument (their bodies are in composer form); Kotlin passes no composer to a composable
 * function, so their composable calls go through here.
 */
@Suppress("UNCHECKED_CAST")
internal fun <R> Composer.call(content: @Composable () -> R): R = (content as (Composer, Int) -> R)(this, 1)
