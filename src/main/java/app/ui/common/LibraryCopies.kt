/*
 * Library code that stood in ComposeWidgetsKt.kt, moved here out of the build (build/sources.txt):
 * the libraries build their own copies and no app code calls these.
 * - Crossfade, TransitionCrossfade: androidx.compose.animation CrossfadeKt.
 * - createEdgeEffect, edgeEffectDistance, pullEdgeEffect: androidx.compose.foundation EdgeEffectCompat.
 * - biometricErrorMessage: androidx.biometric ErrorUtils.getFingerprintErrorString.
 * - launchOperation: androidx.work OperationKt.launchOperation.
 * - readForeignKeyFieldMappings, readIndex: androidx.room TableInfo readers.
 * - toInsetsValues: androidx.compose.foundation.layout (Insets to InsetsValues).
 * - requireNonNull: R8's backport of java.util.Objects.requireNonNull.
 */
package app.ui.common

import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.EdgeEffect
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.C_2
import app.ui.common.b_2
import java.util.concurrent.Executor
import u.O
import u.k_2
import z2.E_2

@Composable
fun <T> Crossfade(
    targetState: T,
    modifier: Modifier = Modifier,
    animationSpec: FiniteAnimationSpec<Float> = tween(),
    label: String = "Crossfade",
    content: @Composable (T) -> Unit,
) {
    // Keying the transition on targetState makes each new value start a crossfade from whatever is
    // on screen at that moment.
    val transition = updateTransition(targetState, label)
    TransitionCrossfade(transition, modifier, animationSpec, null, content)
}

@Composable
fun <T> TransitionCrossfade(
    transition: Transition<T>,
    modifier: Modifier,
    animationSpec: FiniteAnimationSpec<Float>,
    contentKey: ((T) -> Any?)?,
    content: @Composable (T) -> Unit,
) {
    // This holds the states drawn at once, in drawing order. It starts with the settled state so
    // the first frame is not empty.
    val currentlyVisible = remember { mutableStateListOf<T>().apply { add(transition.currentState) } }
    val contentMap = remember { mutableMapOf<T, @Composable () -> Unit>() }
    // Once the transition has settled, drop every state except the target
    if (transition.currentState == transition.targetState &&
        (currentlyVisible.size != 1 || currentlyVisible[0] != transition.targetState)
    ) {
        currentlyVisible.removeAll { it != transition.targetState }
        // Clearing forces the next block to rebuild the lambdas, so none stays bound to a state
        // that was just dropped.
        contentMap.clear()
    }
    // A target without a lambda is either new, and appended so it draws on top, or already in the
    // list after an interrupted fade. In that case it keeps its slot.
    if (!contentMap.containsKey(transition.targetState)) {
        val replacementId = currentlyVisible.indexOfFirst { it == transition.targetState }
        if (replacementId == -1) {
            currentlyVisible.add(transition.targetState)
        } else {
            currentlyVisible[replacementId] = transition.targetState
        }
        // Every lambda is rebuilt, not only the new one, so all of them read from the same
        // transition pass.
        contentMap.clear()
        for (i in 0 until currentlyVisible.size) {
            val stateForContent = currentlyVisible[i]
            contentMap[stateForContent] = {
                val contentAlpha by transition.animateFloat(transitionSpec = { animationSpec }) {
                    // Only the target animates toward 1. Every other visible state fades toward 0
                    // and is removed once the transition settles.
                    if (it == stateForContent) 1f else 0f
                }
                Box(Modifier.graphicsLayer { alpha = contentAlpha }) {
                    content(stateForContent)
                }
            }
        }
    }
    Box(modifier) {
        for (i in 0 until currentlyVisible.size) {
            val stateForContent = currentlyVisible[i]
            // Keying by state keeps each child's composition and remembered values when its
            // position in the list changes.
            key(stateForContent) {
                contentMap[stateForContent]?.invoke()
            }
        }
    }
}

fun requireNonNull(value: Any?, message: String?) {
    // The exception carries the caller's message, which may itself be null.
    if (value == null) {
        throw NullPointerException(message)
    }
}

fun createEdgeEffect(context: Context): EdgeEffect {
    // Android 12 (API 31) and later take the branch using the newer edge-effect calls. Older
    // versions use O.
    return if (Build.VERSION.SDK_INT >= 31) {
        k_2.a.a(context, null)
    } else {
        O(context)
    }
}

fun edgeEffectDistance(effect: EdgeEffect): Float {
    return if (Build.VERSION.SDK_INT >= 31) {
        k_2.a.b(effect)
    } else {
        // Below API 31 the distance is always reported as 0.
        0f
    }
}

fun biometricErrorMessage(context: Context?, code: Int): String {
    // A null context gives an empty string instead of a message.
    if (context == null) return ""
    return when (code) {
        BiometricPrompt.ERROR_HW_UNAVAILABLE -> context.getString(2131820798)
        // Temporary and permanent lockout share one message.
        BiometricPrompt.ERROR_LOCKOUT,
        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> context.getString(2131820800)
        BiometricPrompt.ERROR_USER_CANCELED -> context.getString(2131820802)
        BiometricPrompt.ERROR_NO_BIOMETRICS -> context.getString(2131820801)
        BiometricPrompt.ERROR_HW_NOT_PRESENT -> context.getString(2131820799)
        else -> {
            // Unrecognised codes are logged and mapped to a generic message.
            Log.e("BiometricUtils", "Unknown error code: $code")
            context.getString(2131820717)
        }
    }
}

fun launchOperation(tracer: z2.k_2, label: String, executor: Executor, block: () -> Unit): E_2 {
    val liveData = C_2(0)
    val future = K4.d_2.r(z2.F_2(executor, tracer, label, block, liveData))
    return E_2(liveData, future)
}

fun pullEdgeEffect(effect: EdgeEffect, deltaDistance: Float) {
    if (Build.VERSION.SDK_INT >= 31) {
        k_2.a.c(effect, deltaDistance, 0f)
        return
    }
    // Below API 31 the platform onPull is used with a displacement of 0.
    effect.onPull(deltaDistance, 0f)
}

fun readForeignKeyFieldMappings(statement: r2.c_2): List<o2.h_2> {
    val id = b_2.C(statement, "id")
    val seq = b_2.C(statement, "seq")
    val from = b_2.C(statement, "from")
    val to = b_2.C(statement, "to")

    val out = buildList {
        while (statement.M()) {
            add(
                o2.h_2(
                    statement.o(id).toInt(),
                    statement.o(seq).toInt(),
                    statement.m(from),
                    statement.m(to),
                )
            )
        }
    }
    // The mappings are returned in the natural order of o2.h_2, whatever order the cursor
    // produced.
    return out.sorted()
}

fun readIndex(db: r2.a_2, name: String, unique: Boolean): o2.k_2? {
    return db.Z("PRAGMA index_xinfo(`$name`)").use { indexInfo ->
        val seqnoCol = b_2.C(indexInfo, "seqno")
        val cidCol = b_2.C(indexInfo, "cid")
        val nameCol = b_2.C(indexInfo, "name")
        val descCol = b_2.C(indexInfo, "desc")
        if (seqnoCol == -1 || cidCol == -1 || nameCol == -1 || descCol == -1) return null
        // Both maps are keyed by seqno and sorted the same way, so the column list and the order
        // list line up index by index.
        val columnsMap = LinkedHashMap<Int, String>()
        val orderMap = LinkedHashMap<Int, String>()
        while (indexInfo.M()) {
            // Negative cid marks the rowid / expression entries, which are skipped
            val cid = indexInfo.o(cidCol).toInt()
            if (cid < 0) continue
            val seq = indexInfo.o(seqnoCol).toInt()
            columnsMap[seq] = indexInfo.m(nameCol)
            // Any positive desc value gives DESC. Zero gives ASC.
            orderMap[seq] = if (indexInfo.o(descCol) > 0) "DESC" else "ASC"
        }
        o2.k_2(
            name,
            unique,
            columnsMap.entries.sortedBy { it.key }.map { it.value },
            orderMap.entries.sortedBy { it.key }.map { it.value },
        )
    }
}

fun toInsetsValues(insets: f1.c_2): y.G_2 = y.G_2(insets.a, insets.b, insets.c, insets.d)
