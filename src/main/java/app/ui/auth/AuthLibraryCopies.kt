package app.ui.auth

// Library code that stood in AuthHelpers.kt, left out of the build (README): foundation's
// Image (showSurfaceBox), Room's StringUtil.appendPlaceholders, Tink's CMAC block doubling and
// androidx.core's KeyEventDispatcher (preDispatchKeyEvent, dispatchKeyEventCompat). No app code
// calls them.

import app.calendar.sync.CalendarViewModel
import app.calendar.ui.AccountPickerDialog
import app.calendar.ui.BiometricPromptHost
import app.calendar.ui.CalendarContentLambda2
import app.calendar.ui.ComposableRouter
import app.calendar.ui.ConditionalLabel
import app.theme.HostProperties
import calendar.input.KeyEventDispatchHost
import calendar.input.KeyEventDispatcherHelper
import calendar.input.KeyEventTag
import me.galvoza.calendar.R
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale

/**
 * Draws a painter with an optional content description in a Composable context.
 */
@Composable
fun showSurfaceBox(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {
    // Semantics are added only when a description exists, so a null description leaves the image
    // without an accessibility label.
    val semanticsModifier = if (contentDescription != null) {
        Modifier.semantics {
            this.contentDescription = contentDescription
        }
    } else {
        Modifier
    }
    // The size comes only from the minimum constraints, so without a size modifier the box can
    // measure 0×0.
    Layout(
        modifier = modifier
            .then(semanticsModifier)
            .clipToBounds()
            .paint(
                painter,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter
            ),
        measurePolicy = { _, constraints ->
            layout(constraints.minWidth, constraints.minHeight) {}
        }
    )
}


/**
 * Writes n question marks separated by commas, so n = 3 gives "?,?,?". When n is zero or negative,
 * nothing is appended.
 */
fun appendPlaceholders(n: Int, sb: StringBuilder) {
    for (idx in 0 until n) {
        sb.append("?")
        if (idx < n - 1) sb.append(",")
    }
}

/**
 * Doubles a 128-bit GF(2^128) value (big-endian byte array).
 */
fun doubleBlock(input: ByteArray): ByteArray {
    // A 16-byte block is the only accepted size. The shift carries across byte boundaries, so
    // every index up to 15 is read.
    require(input.size == 16) { "value must be a block." }
    val result = ByteArray(16)
    val s = 0x87
    for (i in 0 until 16) {
        // The 0xfe mask drops the bits that sign extension brings in, leaving bit 0 free for the
        // carry taken from the next byte.
        result[i] = (0xfe and (input[i].toInt() shl 1)).toByte()
        if (i < 15) {
            val bit = ((input[i + 1].toInt() shr 7) and 1).toByte()
            result[i] = (result[i].toInt() or bit.toInt()).toByte()
        }
    }
    // input[0] is sign-extended, so shr 7 gives -1 when its top bit is set and 0 otherwise. The
    // and therefore yields 0x87 or 0. For example, input[0] = 0x80 folds 0x87 into the last byte.
    result[15] = (result[15].toInt() xor (input[0].toInt() shr 7 and s).toByte().toInt()).toByte()
    return result
}

fun preDispatchKeyEvent(
    target: View,
    event: KeyEvent
): Boolean {
    // From API 28 the platform handles this itself, so the tracking below runs only on older
    // versions.
    if (Build.VERSION.SDK_INT < 28) {
        var tag = target.getTag(R.id.managed_keyevent_tag) as KeyEventTag?
        if (tag == null) {
            tag = KeyEventTag()
            tag.trackedViews = null
            tag.capturedKeys = null
            tag.lastEvent = null
            target.setTag(R.id.managed_keyevent_tag, tag)
        }
        val lastReceivedEvent =
            if (tag.lastEvent != null) tag.lastEvent!!.get() as KeyEvent? else null
        // The event is compared by identity with the last one seen, so the same event is processed
        // only once per view.
        if (lastReceivedEvent == null || lastReceivedEvent !== event) {
            tag.lastEvent = WeakReference(event)
            if (tag.capturedKeys == null) {
                tag.capturedKeys = SparseArray()
            }
            val keyHandlers = tag.capturedKeys!!
            var targetView: WeakReference<View>? = null
            // On key release the capture is removed, which ends the tracking for that key code.
            if (event.action == KeyEvent.ACTION_UP) {
                val idx = keyHandlers.indexOfKey(event.keyCode)
                if (idx >= 0) {
                    targetView = keyHandlers.valueAt(idx) as WeakReference<View>
                    keyHandlers.removeAt(idx)
                }
            }
            if (targetView == null) {
                targetView = keyHandlers[event.keyCode] as WeakReference<View>?
            }
            if (targetView != null) {
                val targetViewObj = targetView.get()
                if (targetViewObj != null && ViewCompat.isAttachedToWindow(targetViewObj)) {
                    val managedViews = targetViewObj
                        .getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                    if (managedViews != null) {
                        val last = managedViews.size - 1
                        if (last >= 0) {
                            // A registered listener cannot be cast to a usable type here
                            managedViews[last]!!.javaClass
                            throw ClassCastException()
                        }
                    }
                }
                // Returns true whenever a view was recorded for this key, even if that view has
                // since been collected or detached.
                return true
            }
        }
    }
    return false
}

// Reflective lookups below are attempted only once
var actionBarLookupDone = false
var onMenuKeyEventMethod: Method? = null
var dialogListenerLookupDone = false
var dialogOnKeyListenerField: Field? = null

fun dispatchKeyEventCompat(
    dispatchHost: KeyEventDispatchHost?,
    target: View?,
    callback: Window.Callback,
    event: KeyEvent
): Boolean {
    if (dispatchHost == null) {
        return false
    }
    // On API 28 and above, dispatch goes straight to the host.
    if (Build.VERSION.SDK_INT >= 28) {
        return dispatchHost.superDispatchKeyEvent(event)
    }
    val keyCode = event.keyCode
    if (callback is Activity) {
        val activity = callback as Activity?
        activity!!.onUserInteraction()
        val window = activity.window
        if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
            val actionBar = activity.actionBar
            if (keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                // The reflective lookup runs once. A missing method is cached as null, so it is
                // not searched for again.
                if (!actionBarLookupDone) {
                    var method: Method? = null
                    try {
                        method = actionBar.javaClass.getMethod(
                            "onMenuKeyEvent",
                            KeyEvent::class.java
                        )
                    } catch (e: NoSuchMethodException) {
                        // Not available.
                    }
                    onMenuKeyEventMethod = method
                    actionBarLookupDone = true
                }
                var handled = false
                val method: Method? =
                    onMenuKeyEventMethod
                if (method != null) {
                    try {
                        // A failed or null invoke leaves handled false, and the key then continues
                        // through normal dispatch.
                        val result = method.invoke(actionBar, event)
                        if (result != null) {
                            handled = result as Boolean
                        }
                    } catch (e: IllegalAccessException) {
                    } catch (e: InvocationTargetException) {
                    }
                    if (handled) {
                        return true
                    }
                }
            }
        }
        return if (window.superDispatchKeyEvent(event) ||
            KeyEventDispatcherHelper.dispatchUnhandledKeyEvent(window.decorView, event)
        ) {
            true
        } else {
            event.dispatch(
                activity,
                if (window.decorView != null) window.decorView.keyDispatcherState else null,
                activity
            )
        }
    } else if (callback is Dialog) {
        val dialog = callback as Dialog?
        var dialogKeyListener: DialogInterface.OnKeyListener? = null
        // Field lookup is cached like the method above. Without the field, the dialog's own key
        // listener is skipped.
        if (!dialogListenerLookupDone) {
            try {
                val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                dialogOnKeyListenerField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
                // The internal field mOnKeyListener doesn't exist.
            }
            dialogListenerLookupDone = true
        }
        val field = dialogOnKeyListenerField
        if (field != null) {
            dialogKeyListener = try {
                field.get(dialog) as DialogInterface.OnKeyListener?
            } catch (e: IllegalAccessException) {
                null
            }
        }
        // The dialog's key listener is tried before the window, and then the unhandled-key
        // listeners.
        return if (dialogKeyListener != null &&
            dialogKeyListener.onKey(dialog, keyCode, event)
        ) {
            true
        } else {
            val window = dialog!!.window
            if (window!!.superDispatchKeyEvent(event) ||
                KeyEventDispatcherHelper.dispatchUnhandledKeyEvent(window.decorView, event)
            ) {
                return true
            }
            event.dispatch(
                dialog,
                if (window.decorView != null) window.decorView.keyDispatcherState else null,
                dialog
            )
        }
    }
    // Reached for callbacks that are neither an Activity nor a Dialog. The target view is tried
    // before the host.
    return (target != null && KeyEventDispatcherHelper.dispatchUnhandledKeyEvent(target, event)
            ) || dispatchHost.superDispatchKeyEvent(event)
}
