/*
 * Provides small themed Compose pieces: icon buttons, pill-shaped rows and toggles, a dismissable
 * notice, single-line text that shrinks to fit, and Modifier helpers that draw borders, hairlines
 * and fading edges or add a click without a ripple. Colors come from appColors() and text styles
 * from Typography, so every piece follows the active theme. Sizes can grow with the user's font
 * scale through scaleByFontScale and scaledDp. Two scroll helpers record a list's index and offset
 * in a LaunchedEffect each time their key changes, then compare the live position with it through
 * derivedStateOf; a Boolean like theirs is what scrollIndicator takes to fade its line in and out.
 */
@file:JvmName("ComponentsKt")

package app.calendar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Info
import app.theme.Typography
import app.theme.appColors
import kotlin.math.abs

@Composable
@JvmName("BackgroundBox")
fun BackgroundBox(color: Color, padding: Dp = 10.dp, modifier: Modifier = Modifier) {
    // Draws a filled circle whose diameter is the padding argument, 10dp by default; the caller's
    // modifier comes first, so its own size constraints can override this one.
    Box(modifier.size(padding).background(color, CircleShape))
}

@Composable
fun DismissableLabel(text: String, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    val accent = appColors().accent
    val radius = 12.dp
    // Padding is only on the start side because the end is taken by the 48dp close button. The
    // polite live region lets accessibility services announce a new text without interrupting
    // current speech.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(accent.copy(alpha = 0.08f), RoundedCornerShape(radius))
            .padding(start = radius)
            .semantics { liveRegion = LiveRegionMode.Polite },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.Info, null, Modifier.size(18.dp), tint = accent)
        val spacing = 10.dp
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(horizontal = spacing, vertical = spacing),
            color = accent,
            style = Typography.bodySmall,
        )
        // The close button is tinted with the same accent as the icon and text, and its label
        // doubles as the content description for screen readers.
        LabeledButton(Icons.Rounded.Close, stringResource(2131820590), onDismiss, color = accent)
    }
}

// Shrinks the font step by step until the text fits on a single line.
@Composable
@JvmName("StyledText")
fun StyledText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    autoSize: Float = 0.7f,
) {
    // Both states are keyed on text and style, so a new string or style restarts the shrinking
    // from full size and hides the text again until it settles.
    var scale by remember(text, style) { mutableFloatStateOf(1f) }
    var readyToDraw by remember(style, text) { mutableStateOf(false) }
    val scaledStyle = style.copy(fontSize = style.fontSize * scale)
    // Ellipsis only applies once the floor is reached; before that, overflowing text is clipped
    // while the next, smaller layout is tried.
    val overflow = if (scale <= autoSize) TextOverflow.Ellipsis else TextOverflow.Clip
    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Skipping drawContent while the scale is still being searched keeps the oversized
            // intermediate layouts from flashing on screen.
            if (readyToDraw) drawContent()
        },
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { result ->
            if (result.didOverflowWidth && scale > autoSize) {
                // Each overflowing layout cuts the scale by 10% and triggers a relayout. With
                // autoSize 0.7 the steps are 1, 0.9, 0.81, 0.729, then 0.7, since 0.6561 is raised
                // to the floor.
                scale = maxOf(autoSize, scale * 0.9f)
            } else {
                // Reached when the text fits or the floor is hit, so at the floor the text is
                // shown ellipsized even if it still overflows.
                readyToDraw = true
            }
        },
        style = scaledStyle,
    )
}

@Composable
@JvmName("LabeledButton")
fun LabeledButton(
    painter: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = appColors().onSurface,
) {
    // The fixed 48dp size gives a standard minimum touch target whatever the icon size.
    IconButton(onClick = onClick, modifier = modifier.size(48.dp)) {
        Icon(imageVector = painter, contentDescription = label, tint = color)
    }
}

@Composable
@JvmName("PlainText")
fun PlainText(text: String, style: TextStyle, color: Color, modifier: Modifier = Modifier) {
    // Single line, with an ellipsis at the end when the text is too wide.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = style,
    )
}

@Composable
fun SelectableRow(text: String, onClick: () -> Unit, showTick: Boolean = true) {
    // The outer box supplies the 48dp minimum touch height and clips the click ripple to a circle,
    // while the inner pill can stay smaller. Clicking is disabled whenever showTick is false.
    Box(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .clip(CircleShape)
            .clickable(enabled = showTick, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .alpha(if (showTick) 1.0f else 0.4f)
                .background(appColors().primary, CircleShape)
                .padding(horizontal = 18.dp, vertical = 9.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = text, color = Color.White, maxLines = 1, style = Typography.titleSmall)
        }
    }
}

@Composable
fun ToggleItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showSpinner: Boolean = false,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (!enabled && !showSpinner) 0.45f else 1.0f)
            .clip(CircleShape)
            .background(appColors().primary)
            .clickable(enabled = enabled && !showSpinner, role = Role.Button, onClick = onClick)
            .heightIn(min = 52.dp)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner and a 10dp gap sit before the centered text, so the pair stays centered
        // together.
        if (showSpinner) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(modifier = Modifier.width(10.dp))
        }
        Text(text = text, color = Color.White, textAlign = TextAlign.Center, style = Typography.titleSmall)
    }
}

val DefaultPadding = 20f

@Composable
@JvmName("LabelWithIcon")
fun LabelWithIcon(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    stayTooltipLong: Color = appColors().onSurface,
    rotation: Color? = null,
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .alpha(if (enabled) 1.0f else 0.4f)
            .heightIn(min = 48.dp)
            .padding(horizontal = if (rotation == null) 14.dp else 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A selected label uses the titleSmall style and any other uses titleMedium.
        val style = if (selected) Typography.titleSmall else Typography.titleMedium
        var labelModifier: Modifier = Modifier
        // The rounded chip background and its padding are only added when rotation is non-null;
        // rotation is used as the chip color and stayTooltipLong as the text color.
        if (rotation != null) {
            val radius = 6.dp
            labelModifier = labelModifier
                .background(rotation, RoundedCornerShape(radius))
                .padding(horizontal = radius, vertical = 2.dp)
        }
        Text(text = text, modifier = labelModifier, color = stayTooltipLong, maxLines = 1, style = style)
    }
}

@Composable
fun Modifier.withRoundedBorder(): Modifier {
    val radius = 16.dp
    // Clipping before the background rounds the surface fill. The 0.5dp border at half-alpha
    // outline color is then drawn over the same 16dp shape.
    return this
        .clip(RoundedCornerShape(radius))
        .background(appColors().surface)
        .border(0.5.dp, appColors().outline.copy(alpha = 0.5f), RoundedCornerShape(radius))
}

// Draws a thin line along the top edge, starting after the given inset.
@Composable
fun Modifier.hairlineAbove(visible: Dp = 0.dp): Modifier {
    val color = appColors().outline.copy(alpha = 0.6f)
    // drawBehind puts the line under the content, at y = 0 from the inset in pixels to the full
    // width.
    return this.drawBehind {
        drawLine(
            color = color,
            start = Offset(visible.toPx(), 0f),
            end = Offset(size.width, 0f),
            strokeWidth = Stroke.HairlineWidth,
        )
    }
}

@Composable
fun Modifier.animatedHeaderLine(visible: Boolean): Modifier {
    // Animates the line's alpha between 0 and 1 over 150 ms whenever visible flips, instead of
    // showing or hiding it at once.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "header line",
    )
    val color = appColors().outline.copy(alpha = 0.6f)
    return this.drawWithContent {
        drawContent()
        // Drawn after the content along the bottom edge, so the line sits over anything the
        // content draws there.
        drawLine(
            color = color,
            start = Offset(0f, size.height),
            end = Offset(size.width, size.height),
            strokeWidth = Stroke.HairlineWidth,
            alpha = alpha,
        )
    }
}

// Clickable without a ripple indication.
fun Modifier.withClick(onClick: () -> Unit): Modifier {
    // composed lets this non-composable factory remember a MutableInteractionSource per modified
    // element, keeping it stable across recompositions.
    return composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        )
    }
}

@Composable
fun scaleByFontScale(scaleByFontScale: Float): Float {
    // The font scale is clamped to 1 to 1.5 before multiplying, so sizes never shrink and grow at
    // most by half. With value 10, a font scale of 2.0 gives 15 and 0.85 gives 10.
    return LocalDensity.current.fontScale.coerceIn(1.0f, 1.5f) * scaleByFontScale
}

/** [value] dp grown with the font scale as [scaleByFontScale] grows it. */
@Composable
fun scaledDp(value: Float): Dp = scaleByFontScale(value).dp

/**
 * Integer and Dp forms convert to Float and use the same font-scale rule; the Dp form scales its
 * raw dp value.
 */
@Composable
fun scaledDp(value: Int): Dp = scaledDp(value.toFloat())

@Composable
fun scaledDp(value: Dp): Dp = scaledDp(value.value)

@Composable
fun isItemVisible(list: LazyListState, firstVisibleItemIndex: Int?): Boolean {
    // Stays null until the effect runs after composition, so the result is false on the first
    // frame and again right after any key change.
    var startPosition by remember(list, firstVisibleItemIndex) { mutableStateOf<Pair<Int, Int>?>(null) }
    LaunchedEffect(list, firstVisibleItemIndex) {
        // Captures the list's index and pixel offset at the moment the key last changed, as the
        // reference point.
        startPosition = list.firstVisibleItemIndex to list.firstVisibleItemScrollOffset
    }
    // 2dp rounded to pixels sets the tolerance, for example 6px at density 3.
    val threshold = with(LocalDensity.current) { 2.dp.roundToPx() }
    val isItemVisible by remember(list, firstVisibleItemIndex) {
        // derivedStateOf recomposes callers only when the Boolean flips, not on every scrolled
        // pixel. The result is true while the list is still on the recorded item and within the
        // tolerance of the recorded offset.
        derivedStateOf {
            val start = startPosition
            start != null &&
                list.firstVisibleItemIndex == start.first &&
                abs(list.firstVisibleItemScrollOffset - start.second) <= threshold
        }
    }
    return isItemVisible
}

/**
 * True once [list] has moved more than 2dp away from where it stood when [key] last changed (a new
 * scroll request starts the measure again); false before that.
 */
@Composable
fun rememberScrollIndicatorState(list: LazyListState, key: Int): Boolean {
    var start by remember(list, key) { mutableStateOf<Pair<Int, Int>?>(null) }
    // Recording the position whenever key changes makes a new key reset the result to false until
    // the list moves again.
    LaunchedEffect(list, key) { start = list.firstVisibleItemIndex to list.firstVisibleItemScrollOffset }
    val threshold = with(LocalDensity.current) { 2.dp.roundToPx() }
    val scrolled by remember(list, key) {
        derivedStateOf {
            val from = start
            // Any change of first visible item counts as moved; within the same item, only an
            // offset change larger than the threshold does.
            from != null && (list.firstVisibleItemIndex != from.first ||
                abs(list.firstVisibleItemScrollOffset - from.second) > threshold)
        }
    }
    return scrolled
}

/** A hairline along the top edge, over the content, while [scrolled]; it fades over 150 ms. */
@Composable
fun Modifier.scrollIndicator(scrolled: Boolean): Modifier {
    val alpha by animateFloatAsState(
        targetValue = if (scrolled) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "scroll line",
    )
    val color = appColors().outline.copy(alpha = 0.6f)
    return this.drawWithContent {
        drawContent()
        // Drawn after the content at y = 0, along the full width.
        drawLine(color, Offset(0f, 0f), Offset(size.width, 0f), Stroke.HairlineWidth, alpha = alpha)
    }
}

/** Content fades out over 12dp at the top and bottom edges. */
fun Modifier.fadingEdges(): Modifier = this
    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        drawContent()
        // Capping the fade at half the height keeps the gradient stops in order. At density 3 the
        // edge is 36px: a 100px-tall element gets stops at 0, 0.36, 0.64 and 1, while a 40px one
        // gets 0, 0.5, 0.5 and 1.
        val edge = 12.dp.toPx().coerceAtMost(size.height / 2)
        // DstIn keeps the content only where the brush is opaque, so it stays fully visible
        // between the stops and fades to transparent toward both edges.
        drawRect(Brush.verticalGradient(0f to Color.Transparent, edge / size.height to Color.Black,
            1f - edge / size.height to Color.Black, 1f to Color.Transparent), blendMode = BlendMode.DstIn)
    }

/**
 * Bottom padding for scrolling content: the navigation bar plus room for the 56dp add button and
 * its 16dp margins, so the last rows can be scrolled clear of both.
 */
@Composable
fun bottomBarPadding(): Dp =
    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 88.dp
