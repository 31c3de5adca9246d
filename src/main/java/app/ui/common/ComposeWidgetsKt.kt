/*
 * Shared Compose pieces for account screens: an account row with a letter avatar, an app icon, a
 * modal bottom sheet wrapper, an account picker built on that sheet, an animated error line and
 * two button styles. AccountRow labels itself through displayName and draws its avatar with
 * Avatar. AppBottomSheet owns the sheet state and hands its content a hide callback that animates
 * the sheet closed before running a follow-up action. Colors and text styles come from ColorTokens
 * and Typography, mostly switching on isDark; firstName and displayName are plain functions usable
 * outside composition.
 */
@file:JvmName("ComposeWidgetsKt")

package app.ui.common

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.SecureFlagPolicy
import app.theme.ColorTokens
import app.theme.Typography
import kotlinx.coroutines.launch
import me.galvoza.calendar.data.Ready

/**
 * Shows the display name, plus the address on a second line only when they differ. The text column
 * has weight 1f, so it takes what the avatar, spacer and extra leave, and long text ellipsizes
 * instead of pushing extra out.
 */
@Composable
fun AccountRow(ready: Ready, modifier: Modifier, extra: @Composable () -> Unit = {}) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Avatar(displayName(ready), icon = 2131230887)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                displayName(ready),
                color = ColorTokens.current.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.bodyLarge,
            )
            // A null or blank name makes displayName return the address itself, so this skips
            // printing the address twice.
            if (displayName(ready) != ready.address) {
                Text(
                    ready.address,
                    color = ColorTokens.current.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Typography.bodySmall,
                )
            }
        }
        extra()
    }
}

/**
 * Shows the first character of the trimmed label in upper case inside a tinted circle; an empty
 * label shows no letter. With the default size 44 the letter is 0.42 * 44 = 18.48sp and the badge
 * is 44 * 0.44 + 4 = 23.36dp, shifted 5dp past the bottom-end corner.
 */
@Composable
fun Avatar(label: String, size: Float = 44f, icon: Int? = null) {
    Box(Modifier.size(size.dp)) {
        val chipColor = if (ColorTokens.current.isDark) Color(0x3D7A5CFF) else ColorTokens.ACCENT.copy(alpha = 0.1f)
        Box(
            Modifier.size(size.dp).background(chipColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            val textColor = if (ColorTokens.current.isDark) Color(0xFFC9BCFF) else ColorTokens.ACCENT
            Text(
                label.trim().take(1).uppercase(),
                color = textColor,
                style = Typography.bodyLarge.copy(fontSize = (0.42f * size).sp),
            )
        }
        // Small badge icon overlapping the bottom-end corner of the avatar
        if (icon != null) {
            // Order matters: the surface background is drawn before the 2dp padding, so it shows
            // as a ring around the clipped image. The outline's alpha is 0 in dark mode, so the
            // border only shows in light mode.
            Image(
                painterResource(icon),
                null,
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(5.dp, 5.dp)
                    .size((size * 0.44f + 4).dp)
                    .background(ColorTokens.current.surface, CircleShape)
                    .padding(2.dp)
                    .clip(CircleShape)
                    .border(
                        0.5.dp,
                        ColorTokens.current.outline.copy(alpha = if (ColorTokens.current.isDark) 0f else 0.9f),
                        CircleShape,
                    ),
            )
        }
    }
}

/**
 * Draws the same image resource as AccountRow's avatar badge as a plain circle, with the same
 * light-mode-only outline.
 */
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
                ColorTokens.current.outline.copy(alpha = if (ColorTokens.current.isDark) 0f else 0.9f),
                CircleShape,
            ),
    )
}

/**
 * Sheet opens fully expanded, up to 560dp wide, with zero content insets. While dismissible is
 * false, both swiping it to Hidden and the dismiss request are refused.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(
    onDismiss: () -> Unit,
    dismissible: Boolean = true,
    content: @Composable (hide: (onHidden: () -> Unit) -> Unit) -> Unit,
) {
    // The confirmValueChange lambda is captured when the sheet state is first remembered, so it
    // reads this holder to see the current dismissible value rather than the first one.
    val canDismiss = rememberUpdatedState(dismissible)
    // Only the move to Hidden is checked; every other state change is accepted.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { value -> value != SheetValue.Hidden || canDismiss.value },
    )
    val scope = rememberCoroutineScope()
    // invokeOnCompletion runs onHidden once the hide job ends, whether it finished or was
    // cancelled, so callers can close the sheet first and then act.
    val hide: (() -> Unit) -> Unit = { onHidden ->
        scope.launch { sheetState.hide() }.invokeOnCompletion { onHidden() }
    }
    ModalBottomSheet(
        onDismissRequest = { if (canDismiss.value) onDismiss() },
        sheetState = sheetState,
        sheetMaxWidth = 560.dp,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = ColorTokens.current.surface,
        contentColor = ColorTokens.current.onSurface,
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = if (ColorTokens.current.isDark) 0.6f else 0.4f),
        dragHandle = { BottomSheetDefaults.DragHandle() },
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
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
    // onOther doubles as the dismiss handler, and the sheet can be dismissed only while
    // hasSelection is false. The content ignores the hide callback and lists each account string,
    // then the message when it is not null.
    AppBottomSheet(onOther, !hasSelection) { _ ->
        Column {
            accounts.forEach { a ->
                Text(a, color = ColorTokens.current.onSurface)
            }
            if (message != null) Text(message)
        }
    }
}

/**
 * The ColumnScope receiver picks the column form of AnimatedVisibility. While the exit animation
 * runs, text is already null, so an empty string is shown as it leaves.
 */
@Composable
fun ColumnScope.ErrorText(text: String?) {
    AnimatedVisibility(visible = text != null) {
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
    val background = if (highlighted) ColorTokens.current.primary else ColorTokens.ACCENT
    // Loading wins over disabled: a loading button is drawn at 0.85 alpha even when enabled is
    // false, and clicks are blocked in both cases.
    val contentAlpha = if (loading) 0.85f else if (!enabled) 0.45f else 1f
    // Clipping before the background gives the pill shape. The padding comes after clickable, so
    // the whole pill of at least 52dp height takes touches.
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
        // The spinner sits before the label with a 10dp gap, and the label stays visible.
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
        // Emphasized takes precedence over selected; with neither set the muted color is used.
        val color = if (emphasized) {
            ColorTokens.current.primary
        } else if (selected) {
            ColorTokens.current.onSurfaceVariant
        } else {
            ColorTokens.current.muted
        }
        Text(text, color = color, textAlign = TextAlign.Center, style = Typography.labelLarge)
    }
}

/**
 * Trims the name, then splits on runs of whitespace and takes the first token, so "  a b  " gives
 * "a". Trimming first means that token is never empty. A null or whitespace-only name falls back
 * to the address.
 */
fun firstName(ready: Ready): String {
    val first = ready.name
        ?.trim()
        ?.takeIf { n -> n.isNotEmpty() }
        ?.split("\\s+".toRegex())
        ?.firstOrNull()
    return first ?: ready.address
}

/**
 * Same fallback as firstName but keeps the whole trimmed name.
 */
fun displayName(ready: Ready): String {
    return ready.name?.trim()?.takeIf { n -> n.isNotEmpty() } ?: ready.address
}
