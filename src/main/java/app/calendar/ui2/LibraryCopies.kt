@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.calendar.ui2

import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Window
import android.view.inputmethod.EditorInfo
import java.util.regex.Matcher
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Library functions that R8 had merged into AlertsUi.kt (kotlin.text's Matcher.findNext,
// androidx.core's status bar appearance and EditorInfoCompat.setSurroundingText, kotlinx.coroutines'
// startUndispatchedOrReturn); the libraries build them and no app code calls them (README).

fun Matcher.findMatchResult(
    start: Int,
    sequence: CharSequence,
): k4.h_2? = if (find(start)) k4.h_2(this, sequence) else null

fun setLightStatusBar(window: Window, isLight: Boolean) {
    // Android 11 (API 30) and later take the first path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        app.ui.auth.Q_2.a(window, isLight)
    } else {
        app.ui.auth.P_2.a(window, isLight)
    }
}

fun EditorInfo.setSurroundingText(
    text: CharSequence?,
    selectionStart: Int,
    selectionEnd: Int,
) {
    // A fresh EditorInfo may have no extras bundle, so one is created before writing.
    if (extras == null) {
        extras = Bundle()
    }
    // The text is copied into a new builder; null text is stored as null. The selection values are
    // stored unchecked.
    val builder = if (text != null) SpannableStringBuilder(text) else null
    extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder)
    extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionStart)
    extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
}

fun <T> r4.q_2<T>.runSuspending(receiver: r4.q_2<T>, block: suspend r4.q_2<T>.() -> T): Any? {
    val result = try {
        // Runs the block without a dispatcher, directly on this thread.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // An exception thrown before the first suspension is kept as the result and rethrown
        // below, not thrown from here.
        m4.t_2(e, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = Z(result)
    // This marker from Z is also reported as suspended.
    if (state === m4.B_2.e) return COROUTINE_SUSPENDED
    if (state is m4.t_2) throw state.a
    return m4.B_2.F(state)
}
