package util

// Library code that stood in CalendarUiHelpers.kt, left out of the build (README): Tink's Poly1305
// (poly1305Mac, readUint32, writeUint32), Room's changes() count, androidx.tracing's Trace
// reflection (isTraceEnabled, rethrowInvocationCause, truncateTraceLabel and their fields),
// work-runtime's future launcher, foundation-layout's status/navigation bar insets padding and
// foundation's Canvas (DrawArea). No app code calls them.

import A4.AppTypography
import A4.appColors
import K4.FutureAdapter
import Z0.PendingResult
import android.os.Build
import android.os.Trace
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.ui.common.ConfirmDialog
import app.ui.common.cursorColor
import r2.DbConnection
import support.Item
import app.calendar.sync.ITwoFactorSettingsViewModel
import w1.CoroutineResolver
import w2.TraceSupport
import app.recovery.RequestCodeJob
import app.recovery.DeleteAccountForm
import app.recovery.submitAccountDeletion

abstract class UtilLibraryCopies {
    fun onItem(item: Item) {
    }

    companion object {
        @JvmField
        var traceTagApp: Long = 0L

        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        var reserveMethod: Method? = null

        @JvmField
        var extraMethod: Method? = null

        @Composable
        @JvmStatic
        fun DrawArea(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
            // Spacer has no content, so its size comes only from modifier; without a size the
            // drawing area is empty.
            Spacer(modifier.drawBehind(onDraw))
        }

        // Poly1305 one-time authenticator over data, using 26-bit limbs
        @JvmStatic
        fun poly1305Mac(key: ByteArray, data: ByteArray): ByteArray {
            if (key.size != 32) {
                throw IllegalArgumentException("The key length in bytes must be 32.")
            }
            // Clamped r from the first half of the key
            val r0 = readUint32(0, key) and 0x3ffffffL
            val r1 = (readUint32(3, key) shr 2) and 0x3ffff03L
            val r2 = (readUint32(6, key) shr 4) and 0x3ffc0ffL
            val r3 = (readUint32(9, key) shr 6) and 0x3f03fffL
            val r4 = (readUint32(12, key) shr 8) and 0xfffffL
            // 2^130 is congruent to 5 modulo 2^130 - 5, so limb products that overflow past 2^130
            // fold back multiplied by 5.
            val s1 = r1 * 5L
            val s2 = r2 * 5L
            val s3 = r3 * 5L
            val s4 = r4 * 5L
            val block = ByteArray(17)
            var h1 = 0L
            var offset = 0
            var h2 = 0L
            var h3 = 0L
            var h4 = 0L
            var h0 = 0L
            while (offset < data.size) {
                var length = min(16, data.size - offset)
                System.arraycopy(data, offset, block, 0, length)
                // A full 16-byte block keeps block[16] = 1, which adds 2^128. A short block gets
                // its 1 right after the data and zeros after that, so block[16] becomes 0.
                block[length] = 1
                if (length != 16) {
                    length++
                    Arrays.fill(block, length, 17, 0.toByte())
                }
                val m0 = h0 + (readUint32(0, block) and 0x3ffffffL)
                val m1 = h1 + ((readUint32(3, block) shr 2) and 0x3ffffffL)
                val m2 = h2 + ((readUint32(6, block) shr 4) and 0x3ffffffL)
                val m3 = h3 + ((readUint32(9, block) shr 6) and 0x3ffffffL)
                // block[16] shifted by 24 within the top limb is bit 128 of the 130-bit value.
                val m4 = h4 + (((readUint32(12, block) shr 8) and 0x3ffffffL) or (block[16].toInt() shl 24).toLong())
                val d0 = m4 * s1 + (m3 * s2 + (m2 * s3 + (m1 * s4 + m0 * r0)))
                val d1 = m4 * s2 + (m3 * s3 + (m2 * s4 + (m1 * r0 + m0 * r1))) + (d0 shr 26)
                val d2 = m4 * s3 + (m3 * s4 + (m2 * r0 + (m1 * r1 + m0 * r2))) + (d1 shr 26)
                val d3 = m4 * s4 + (m3 * r0 + (m2 * r1 + (m1 * r2 + m0 * r3))) + (d2 shr 26)
                val d4 = m4 * r0 + (m3 * r1 + (m2 * r2 + (m1 * r3 + m0 * r4))) + (d3 shr 26)
                h4 = d4 and 0x3ffffffL
                // The carry out of d4 is worth 2^130, so it comes back into limb 0 multiplied by
                // 5.
                val carry = (d4 shr 26) * 5L + (d0 and 0x3ffffffL)
                h1 = (d1 and 0x3ffffffL) + (carry shr 26)
                offset += 16
                h2 = d2 and 0x3ffffffL
                h3 = d3 and 0x3ffffffL
                h0 = carry and 0x3ffffffL
            }
            // Full carry propagation
            val c2 = h2 + (h1 shr 26)
            val g2 = c2 and 0x3ffffffL
            val c3 = h3 + (c2 shr 26)
            val g3 = c3 and 0x3ffffffL
            val c4 = h4 + (c3 shr 26)
            val g4 = c4 and 0x3ffffffL
            val c0 = (c4 shr 26) * 5L + h0
            val g0 = c0 and 0x3ffffffL
            val g1 = (h1 and 0x3ffffffL) + (c0 shr 26)
            // h + 5 - 2^130, chosen in constant time when it does not go negative
            val t0 = g0 + 5L
            val t1 = g1 + (t0 shr 26)
            val t2 = g2 + (t1 shr 26)
            val t3 = g3 + (t2 shr 26)
            // 67108864 is 2^26, so this subtracts 2^130 from the top limb. t4 goes negative
            // exactly when h is below 2^130 - 5.
            val t4 = g4 + (t3 shr 26) - 67108864L
            // keepMask is all ones when t4 is negative (keep g) and all zeros otherwise (use t).
            // No branch is taken on secret data.
            val keepMask = t4 shr 63
            val reduceMask = keepMask.inv()
            val out1 = (g1 and keepMask) or (t1 and 0x3ffffffL and reduceMask)
            val out2 = (g2 and keepMask) or (t2 and 0x3ffffffL and reduceMask)
            val out3 = (g3 and keepMask) or (t3 and 0x3ffffffL and reduceMask)
            // Add s from the second half of the key
            val word0 = readUint32(16, key) +
                (((g0 and keepMask) or (t0 and 0x3ffffffL and reduceMask) or (out1 shl 26)) and 0xffffffffL)
            val word1 = readUint32(20, key) + (((out1 shr 6) or (out2 shl 20)) and 0xffffffffL) + (word0 shr 32)
            val word2 = readUint32(24, key) + (((out2 shr 12) or (out3 shl 14)) and 0xffffffffL) + (word1 shr 32)
            val word3 = (readUint32(28, key) +
                (((((t4 and reduceMask) or (g4 and keepMask)) shl 8) or (out3 shr 18)) and 0xffffffffL) +
                (word2 shr 32)) and 0xffffffffL
            val tag = ByteArray(16)
            writeUint32(0, word0 and 0xffffffffL, tag)
            writeUint32(4, word1 and 0xffffffffL, tag)
            writeUint32(8, word2 and 0xffffffffL, tag)
            writeUint32(12, word3, tag)
            return tag
        }

        @JvmStatic
        fun countChangedRows(connection: DbConnection): Int {
            // SQLite's changes() counts rows affected by the most recent INSERT, UPDATE or DELETE
            // on this same connection, so this must run on that connection right after the
            // statement. The Long is narrowed to Int.
            return connection.prepare("SELECT changes()").use { statement ->
                statement.step()
                statement.getLong(0)
            }.toInt()
        }

        @JvmStatic
        fun rethrowInvocationCause(e: Exception) {
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return TraceSupport.isEnabled()
            }
            // Older releases only expose the tag check through reflection
            var enabled: Boolean
            try {
                // Both reflected values are cached in the companion fields after the first
                // success. If the lookup fails, the method stays null and the lookup is tried
                // again on the next call.
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                enabled = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown by isTagEnabled itself propagates. Lookup or access failures
                // leave tracing reported as disabled.
                rethrowInvocationCause(e)
                enabled = false
            }
            return enabled
        }

        @JvmStatic
        fun launchFuture(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): PendingResult {
            // DEFAULT schedules the block as soon as the resolver starts it, rather than waiting
            // to be awaited.
            val start = CoroutineStart.DEFAULT
            return FutureAdapter.create(CoroutineResolver(context, start, block))
        }

        // Unsigned little-endian 32-bit read
        @JvmStatic
        fun readUint32(offset: Int, bytes: ByteArray): Long {
            val low = (bytes[offset].toInt() and 0xff) or
                ((bytes[offset + 1].toInt() and 0xff) shl 8) or
                ((bytes[offset + 2].toInt() and 0xff) shl 16)
            return (((bytes[offset + 3].toInt() and 0xff) shl 24) or low).toLong() and 0xffffffffL
        }

        @JvmStatic
        fun statusBarsInsetPadding(modifier: Modifier): Modifier {
            // composed reads the insets per composition at the place the modifier is used.
            return modifier.composed { windowInsetsPadding(WindowInsets.statusBars) }
        }

        @JvmStatic
        fun navigationBarsInsetPadding(modifier: Modifier): Modifier {
            return modifier.composed { windowInsetsPadding(WindowInsets.navigationBars) }
        }

        // Little-endian 32-bit write
        @JvmStatic
        fun writeUint32(offset: Int, value: Long, dest: ByteArray) {
            var remaining = value
            var i = 0
            while (i < 4) {
                dest[offset + i] = (0xffL and remaining).toInt().toByte()
                i++
                remaining = remaining shr 8
            }
        }

        @JvmStatic
        fun truncateTraceLabel(label: String): String {
            // Labels up to 127 characters pass through unchanged. Longer ones keep their first 127
            // UTF-16 chars.
            if (label.length <= 127) {
                return label
            }
            return label.substring(0, 127)
        }
    }
}
