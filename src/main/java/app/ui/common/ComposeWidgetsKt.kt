package app.ui.common

import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.EdgeEffect
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.C_2
import app.sheet.AccentColor
import app.sheet.surfaceColor
import app.theme.AppPalette
import app.theme.SubtleTextColor
import app.theme.Typography
import kotlinx.coroutines.launch
import me.galvoza.calendar.data.Ready
import app.ui.common.b_2
import java.util.concurrent.Executor
import u.O
import u.k_2
import z2.E_2

@Composable
fun AccountRow(ready: Ready, modifier: Modifier, extra: @Composable () -> Unit = {}) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Avatar(displayName(ready), icon = 2131230887)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                displayName(ready),
                color = AppPalette.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.bodyLarge,
            )
            // The address is shown as a second line only when the name is usable. Otherwise
            // displayName already returns the address, and it would appear twice.
            if (displayName(ready) != ready.address) {
                Text(
                    ready.address,
                    color = AppPalette.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Typography.bodySmall,
                )
            }
        }
        extra()
    }
}

@Composable
fun Avatar(label: String, size: Float = 44f, icon: Int? = null) {
    Box(Modifier.size(size.dp)) {
        // In dark mode the chip uses a fixed translucent colour instead of the accent tint.
        val chipColor = if (AppPalette.isDark) Color(0x3D7A5CFF) else AccentColor.copy(alpha = 0.1f)
        Box(
            Modifier.size(size.dp).background(chipColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            val textColor = if (AppPalette.isDark) Color(0xFFC9BCFF) else AccentColor
            // Only the first character after trimming is shown, and an empty label shows nothing.
            // Font size scales with the avatar: at 44 it is 18.48sp.
            Text(
                label.trim().take(1).uppercase(),
                color = textColor,
                style = Typography.bodyLarge.copy(fontSize = (0.42f * size).sp),
            )
        }
        // Small badge icon overlapping the bottom-end corner of the avatar
        if (icon != null) {
            // The badge is sized from the avatar: at 44 it is 44 × 0.44 + 4 = 23.36dp. The 5dp
            // offset pushes it past the avatar's corner.
            Image(
                painterResource(icon),
                null,
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(5.dp, 5.dp)
                    .size((size * 0.44f + 4).dp)
                    .background(surfaceColor(), CircleShape)
                    .padding(2.dp)
                    .clip(CircleShape)
                    .border(
                        0.5.dp,
                        AppPalette.outline.copy(alpha = if (AppPalette.isDark) 0f else 0.9f),
                        CircleShape,
                    ),
            )
        }
    }
}

@Composable
fun AppIcon(size: Float) {
    Image(
        painterResource(2131230887),
        null,
        Modifier
            .size(size.dp)
            .clip(CircleShape)
            .border(
                0.5.dp,
                AppPalette.outline.copy(alpha = if (AppPalette.isDark) 0f else 0.9f),
                CircleShape,
            ),
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(
    onDismiss: () -> Unit,
    dismissible: Boolean = true,
    content: @Composable (hide: (onHidden: () -> Unit) -> Unit) -> Unit,
) {
    // The remembered sheet state captures confirmValueChange once. Reading the flag through this
    // holder means later changes to dismissible still apply.
    val canDismiss = rememberUpdatedState(dismissible)
    // Changes to Hidden are rejected while dismissal is off, so swipes cannot close the sheet.
    // skipPartiallyExpanded means the sheet is only expanded or hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { value -> value != SheetValue.Hidden || canDismiss.value },
    )
    val scope = rememberCoroutineScope()
    // invokeOnCompletion also runs when the launch is cancelled, so onHidden is called even if the
    // hide animation is interrupted.
    val hide: (() -> Unit) -> Unit = { onHidden ->
        scope.launch { sheetState.hide() }.invokeOnCompletion { onHidden() }
    }
    // The dismiss request is checked against the same flag, so a tap on the scrim does nothing
    // while dismissal is off.
    ModalBottomSheet(
        onDismissRequest = { if (canDismiss.value) onDismiss() },
        sheetState = sheetState,
        sheetMaxWidth = 560.dp,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = surfaceColor(),
        contentColor = AppPalette.onSurface,
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = if (AppPalette.isDark) 0.6f else 0.4f),
        dragHandle = { BottomSheetDefaults.DragHandle() },
        windowInsets = WindowInsets(0, 0, 0, 0),
        properties = ModalBottomSheetProperties(SecureFlagPolicy.Inherit, true, dismissible),
    ) {
        content(hide)
    }
}

@Composable
fun AccountPickerSheet(
    accounts: List<String>,
    hasSelection: Boolean,
    message: String?,
    selectedId: String?,
    onContinue: (String) -> Unit,
    onOther: () -> Unit,
) {
    // The sheet can be dismissed only while nothing is selected, and dismissing calls onOther. The
    // hide callback is not used.
    AppBottomSheet(onOther, !hasSelection) { _ ->
        Column {
            accounts.forEach { a ->
                Text(a, color = AppPalette.onSurface)
            }
            if (message != null) Text(message)
        }
    }
}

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

@Composable
fun ColumnScope.ErrorText(text: String?) {
    AnimatedVisibility(visible = text != null) {
        // During the exit animation text is already null, so an empty string is shown while the
        // content fades out.
        Text(text ?: "")
    }
}

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    highlighted: Boolean = false,
    enabled: Boolean = true,
) {
    val background = if (highlighted) AppPalette.primary else AccentColor
    // Loading takes precedence over disabled when choosing alpha. Clicks are blocked in both
    // cases.
    val contentAlpha = if (loading) 0.85f else if (!enabled) 0.45f else 1f
    Row(
        modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(background)
            .alpha(contentAlpha)
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick)
            .heightIn(min = 52.dp)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        }
        Text(
            text,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Typography.titleMedium.copy(fontSize = 16.sp),
        )
    }
}

@Composable
fun TextActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    emphasized: Boolean = false,
) {
    Box(
        modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .alpha(if (!enabled) 0.45f else 1f)
            .heightIn(min = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        val color = if (emphasized) {
            AppPalette.primary
        } else if (selected) {
            AppPalette.onSurfaceVariant
        } else {
            if (AppPalette.isDark) AppPalette.onSurfaceMuted else SubtleTextColor
        }
        Text(text, color = color, textAlign = TextAlign.Center, style = Typography.labelLarge)
    }
}

fun firstName(ready: Ready): String {
    // For example, "  Ana Maria " gives "Ana". A null or blank name falls back to the address.
    val first = ready.name
        ?.trim()
        ?.takeIf { n -> n.isNotEmpty() }
        ?.split("\\s+".toRegex())
        ?.firstOrNull()
    return first ?: ready.address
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

fun displayName(ready: Ready): String {
    // A name that is null or only whitespace gives the address.
    return ready.name?.trim()?.takeIf { n -> n.isNotEmpty() } ?: ready.address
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
