/*
 * Builds composable content lambdas: a dropdown listing every DisplayMode with the current one
 * highlighted, a pass-through that hands its column scope and mode state to caller content, and a
 * zoom row whose out and in buttons step through an integer range. Each lambda takes the Composer
 * explicitly, passes it to ColorTokens.schemeFor for its colors, and ignores its trailing Int. The
 * zoom-out icon is kept in the file-level cachedIcon and is built only by a call that finds it
 * null.
 */
package app.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.form.StepAction
import app.sync.ValidationAction
import app.theme.ColorTokens

// Built once and reused across recompositions.
private var cachedIcon: ImageVector? = null

private fun ComposeLambda(
    modeState: MutableState<Boolean>,
    viewModel: CalendarViewModel,
    trailingIconValue: Int,
): @Composable (ColumnScope, Composer, Int) -> Unit = { columnScope: ColumnScope, composer: Composer, _: Int ->
    DisplayMode.entries.forEach { mode ->
        val isSelected = mode == viewModel.viewMode
        // The selected mode is drawn in the scheme's primary color and all others in
        // onSurfaceVariant, and the same isSelected value also picks the leading icon and the
        // semantics.
        val modeContentColor = if (isSelected) {
            ColorTokens.schemeFor(composer).primary
        } else {
            ColorTokens.schemeFor(composer).onSurfaceVariant
        }
        val modeLabel = CalendarRepository(mode, isSelected, modeContentColor)
        // Keyed only on the view model and the mode's ordinal, so a different modeState instance
        // alone does not rebuild the click action.
        val modeOnClick = remember(viewModel, mode.ordinal) {
            ValidationAction(viewModel, mode, modeState, extraFlag = 3)
        }
        // Rebuilt whenever the selection flips, so the semantics reported for an item follow the
        // current mode.
        val modeSemantics = remember(isSelected) { SelectedSemantics(isSelected) }
        DropdownMenuItem(
            text = modeLabel,
            onClick = modeOnClick,
            modifier = Modifier.semantics(mergeDescendants = false, properties = modeSemantics),
            leadingIcon = ModeLeadingIcon(mode, isSelected),
            trailingIcon = ModeTrailingIcon(mode, trailingIconValue),
        )
    }
}

private fun ComposeLambda(
    content: @Composable (ColumnScope, MutableState<Boolean>) -> Unit,
    modeState: MutableState<Boolean>,
): @Composable (ColumnScope, Composer, Int) -> Unit = { columnScope: ColumnScope, composer: Composer, _: Int ->

    content(columnScope, modeState)
}

private fun ComposeLambda(
    onStepChange: (Int) -> Unit,
    step: Int,
    stepRange: IntRange,
): @Composable (RowScope, Composer, Int) -> Unit = { rowScope: RowScope, composer: Composer, _: Int ->

    val removeIcon = cachedIcon ?: ImageVector.Builder(
        name = "Rounded.Remove",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
        autoMirror = false,
    ).addPath(
        pathData = listOf(
            PathNode.MoveTo(18f, 13f),
            PathNode.HorizontalTo(6f),
            PathNode.RelativeCurveTo(-0.55f, 0f, -1f, -0.45f, -1f, -1f),
            PathNode.RelativeReflectiveCurveTo(0.45f, -1f, 1f, -1f),
            PathNode.RelativeHorizontalTo(12f),
            PathNode.RelativeCurveTo(0.55f, 0f, 1f, 0.45f, 1f, 1f),
            PathNode.RelativeReflectiveCurveTo(-0.45f, 1f, -1f, 1f),
            PathNode.Close,
        ),
        fill = SolidColor(Color.Black),
    ).build().also { cachedIcon = it }
    val zoomOutLabel = stringResource(R.string.cd_zoom_out)
    val zoomOutOnClick = remember(onStepChange, step, stepRange) {
        // The step is a key, so a fresh action is built after every step change; the last argument
        // is 0 here and 1 for zoom in.
        StepAction(onStepChange, step, stepRange, 0)
    }
    val zoomOutContentColor = if (step > stepRange.first) {
        // The color only shows whether a step is left: with range 1..5, step 1 gives outline for
        // zoom out and primary for zoom in, and step 5 gives the reverse.
        ColorTokens.schemeFor(composer).primary
    } else {
        ColorTokens.schemeFor(composer).outline
    }
    BackgroundBox(
        removeIcon,
        zoomOutLabel,
        zoomOutOnClick,
        color = zoomOutContentColor,
    )
    val zoomInLabel = stringResource(R.string.cd_zoom_in)
    val zoomInOnClick = remember(onStepChange, step, stepRange) {
        StepAction(onStepChange, step, stepRange, 1)
    }
    val zoomInContentColor = if (step < stepRange.last) {
        ColorTokens.schemeFor(composer).primary
    } else {
        ColorTokens.schemeFor(composer).outline
    }
    BackgroundBox(
        DismissIcon(),
        zoomInLabel,
        zoomInOnClick,
        color = zoomInContentColor,
    )
}
