/*
 * Feeds every palette event to a Page collector built with an empty list, the state and kind 2.
 */
package app.feed

import app.theme.AppPalette
import androidx.compose.runtime.MutableState

class FetchJobKind2(
    private val palette: AppPalette,
    private val state: MutableState<Any>,
) {
    suspend fun invoke() {
        val items = ArrayList<Any>()
        palette.events.collect(Page(items, state, 2))
    }
}
