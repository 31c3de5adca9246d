/*
 * Collects the palette's event flow into a Page built with a fresh list, the shared state and kind
 * 0.
 */
package app.feed

import app.theme.AppPalette
import androidx.compose.runtime.MutableState

class FetchJobKind0(
    private val palette: AppPalette,
    private val state: MutableState<Any>,
) {
    suspend fun invoke() {
        val items = ArrayList<Any>()
        palette.events.collect(Page(items, state, 0))
    }
}
