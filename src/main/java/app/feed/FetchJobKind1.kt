/*
 * Collects the palette's events into a Page that uses a new empty list, the given state and kind
 * 1.
 */
package app.feed

import app.theme.AppPalette
import androidx.compose.runtime.MutableState

class FetchJobKind1(
    private val palette: AppPalette,
    private val state: MutableState<Any>,
) {
    suspend fun invoke() {
        val items = ArrayList<Any>()
        palette.events.collect(Page(items, state, 1))
    }
}
