package app.recovery

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

// Spreads several words over the fields from start on, then focuses the first empty field.
fun fillRange(
    words: MutableList<String>,
    focusManager: FocusManager,
    requesters: List<FocusRequester>,
    pasted: ArrayList<String>,
    start: Int,
) {
    // Writes stop at field 11: with start 10 and five words, only fields 10 and 11 change and the
    // rest are dropped. Fields past the last word keep their old text.
    pasted.take(12 - start).forEachIndexed { offset, w -> words[start + offset] = w }
    // The search covers all twelve fields, so focus can go to an empty field before start.
    val nextEmpty = words.indexOfFirst { it.isEmpty() }
    if (nextEmpty >= 0) {
        // requestFocus throws when its field is not attached yet; that failure is ignored and
        // focus stays where it is.
        runCatching { requesters[nextEmpty].requestFocus() }
    } else {
        focusManager.clearFocus()
    }
}
