/*
 * Lays out two Compose form sections for a calendar screen: a header, a subtitle and two action
 * buttons, then two switch rows, each with an icon. The caller's isUpdating state is shared across
 * the screen. The buttons are disabled while it is true, and the same state object is handed to
 * most of the click and change handlers. Each handler is remembered with callbacks and viewModel
 * as keys, so it is rebuilt only when one of those changes. Each icon is built from path data the
 * first time it is needed and then cached in a file-level var.
 */
package app.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar.sync.CalendarViewModel
import app.calendar.ui.SwitchRow
import app.calendar.ui2.ActionButton
import app.calendar.ui2.VerticalSpace
import app.handlers.ToggleHandler
import app.theme.BodyTextStyle
import app.theme.HeadlineTextStyle
import app.theme.appColors
import me.galvoza.calendar.R
import me.galvoza.calendar.core.UiLambda
import me.galvoza.calendar.core.isSubscribed
import me.galvoza.calendar.data.PreferenceCallback

// Icons are built on first use and kept for later compositions.
private var campaignIcon: ImageVector? = null
/**
 * These caches are plain vars rather than Compose state, so filling them never triggers
 * recomposition, and they live for the whole process rather than for one composition.
 */
private var notificationsIcon: ImageVector? = null

/**
 * Children are emitted into the receiving column in the order written. Each button's enabled flag
 * is computed as !isUpdating.value during composition, so when a handler flips that value, this
 * function recomposes and the buttons follow.
 */
@Composable
fun ColumnScope.CalendarFormContent(
    viewModel: CalendarViewModel,
    callbacks: DeleteCallback,
    isUpdating: MutableState<Boolean>
) {
    VerticalSpace(24)
    val calendarHeaderLabel = stringResource(R.string.calendar)
    val calendarHeaderStyle = HeadlineTextStyle.copy(fontSize = 26.sp)
    val headerColor = appColors().primaryText
    val headerModifier = Modifier.padding(top = 20.dp)
    // The semantics block is remembered with no keys, so every recomposition reuses the same
    // instance. With mergeDescendants set to false, the header stays its own semantics node.
    val headerSemantics = remember { UiLambda(27) }
    val headerModifierWithSemantics = headerModifier.semantics(mergeDescendants = false, properties = headerSemantics)
    Text(
        text = calendarHeaderLabel,
        modifier = headerModifierWithSemantics,
        color = headerColor,
        style = calendarHeaderStyle
    )
    val settingTitle = stringResource(R.string.calendar_setting)
    val settingLabelStyle = BodyTextStyle
    val settingLabelColor = appColors().secondaryText
    Text(
        text = settingTitle,
        modifier = Modifier.padding(top = 8.dp),
        color = settingLabelColor,
        textAlign = TextAlign.Center,
        style = settingLabelStyle
    )
    Spacer(Modifier.height(28.dp))

    // Each run block only scopes its local names, so the two button sections can use parallel
    // names without clashing.
    run {
        val setupTitle = stringResource(R.string.calendar_setup_title)
        // isUpdating is not a remember key, so the caller must pass the same MutableState object
        // on every recomposition. If it passed a new one, the remembered handler would keep
        // writing to the old object and the buttons would never re-enable.
        val setupClickHandler = remember(callbacks, viewModel) {
            ToggleLoader(callbacks, isUpdating, viewModel, 2)
        }
        ActionButton(text = setupTitle, onClick = setupClickHandler, enabled = !isUpdating.value)
    }

    run {
        val primaryTitle = stringResource(R.string.calendar_primary_title)
        val primaryClickHandler = remember(callbacks, viewModel) {
            ToggleLoader(callbacks, isUpdating, viewModel, 3)
        }
        ActionButton(primaryTitle, primaryClickHandler, false, !isUpdating.value)
    }
}

@Composable
fun ColumnScope.UpdatesFormContent(
    viewModel: CalendarViewModel,
    callbacks: DeleteCallback,
    isUpdating: MutableState<Boolean>
) {
    val newsTitle = stringResource(R.string.updates_news)
    // The switch is checked if at least one opened calendar passes isSubscribed. An empty list
    // gives false.
    val newsChecked = viewModel.openedCalendars.any { isSubscribed(it) }
    // Check the cache first. Only a null entry leads to building the icon, and the result is
    // stored back at the end, so later compositions skip the whole block.
    var campaign = campaignIcon
    if (campaign == null) {
        // The default size of 24dp matches the 24 by 24 viewport, so the path coordinates below
        // map one to one onto dp at the default size.
        val campaignBuilder = ImageVector.Builder(
            name = "Rounded.Campaign",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        )
        val black = Color.Black

        val midRay = PathBuilder()
        midRay.moveTo(18f, 12f)
        midRay.lineTo(18f, 12f)
        midRay.curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
        midRay.horizontalLineToRelative(2f)
        midRay.curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
        midRay.verticalLineToRelative(0f)
        midRay.curveToRelative(0f, -0.55f, -0.45f, -1f, -1f, -1f)
        midRay.horizontalLineToRelative(-2f)
        midRay.curveTo(18.45f, 11f, 18f, 11.45f, 18f, 12f)
        midRay.close()
        // Each subpath is added separately with a NonZero fill and a solid black colour. Paths are
        // drawn in the order they are added.
        campaignBuilder.addPath(midRay.nodes, PathFillType.NonZero, fill = SolidColor(black))

        val lowerRay = PathBuilder()
        lowerRay.moveTo(16.59f, 16.82f)
        lowerRay.curveToRelative(-0.33f, 0.44f, -0.24f, 1.05f, 0.2f, 1.37f)
        lowerRay.curveToRelative(0.53f, 0.39f, 1.09f, 0.81f, 1.62f, 1.21f)
        lowerRay.curveToRelative(0.44f, 0.33f, 1.06f, 0.24f, 1.38f, -0.2f)
        lowerRay.curveToRelative(0f, -0.01f, 0.01f, -0.01f, 0.01f, -0.02f)
        lowerRay.curveToRelative(0.33f, -0.44f, 0.24f, -1.06f, -0.2f, -1.38f)
        lowerRay.curveToRelative(-0.53f, -0.4f, -1.09f, -0.82f, -1.61f, -1.21f)
        lowerRay.curveToRelative(-0.44f, -0.33f, -1.06f, -0.23f, -1.39f, 0.21f)
        lowerRay.curveTo(16.6f, 16.81f, 16.59f, 16.82f, 16.59f, 16.82f)
        lowerRay.close()
        campaignBuilder.addPath(lowerRay.nodes, PathFillType.NonZero, fill = SolidColor(black))

        val upperRay = PathBuilder()
        upperRay.moveTo(19.81f, 4.81f)
        upperRay.curveToRelative(0f, -0.01f, -0.01f, -0.01f, -0.01f, -0.02f)
        upperRay.curveToRelative(-0.33f, -0.44f, -0.95f, -0.53f, -1.38f, -0.2f)
        upperRay.curveToRelative(-0.53f, 0.4f, -1.1f, 0.82f, -1.62f, 1.22f)
        upperRay.curveToRelative(-0.44f, 0.33f, -0.52f, 0.95f, -0.19f, 1.38f)
        upperRay.curveToRelative(0f, 0.01f, 0.01f, 0.01f, 0.01f, 0.02f)
        upperRay.curveToRelative(0.33f, 0.44f, 0.94f, 0.53f, 1.38f, 0.2f)
        upperRay.curveToRelative(0.53f, -0.39f, 1.09f, -0.82f, 1.62f, -1.22f)
        upperRay.curveTo(20.05f, 5.87f, 20.13f, 5.25f, 19.81f, 4.81f)
        upperRay.close()
        campaignBuilder.addPath(upperRay.nodes, PathFillType.NonZero, fill = SolidColor(black))

        val megaphone = PathBuilder()
        megaphone.moveTo(8f, 9f)
        megaphone.horizontalLineTo(4f)
        megaphone.curveToRelative(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
        megaphone.verticalLineToRelative(2f)
        megaphone.curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
        megaphone.horizontalLineToRelative(1f)
        megaphone.verticalLineToRelative(3f)
        megaphone.curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f)
        megaphone.horizontalLineToRelative(0f)
        megaphone.curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f)
        megaphone.verticalLineToRelative(-3f)
        megaphone.horizontalLineToRelative(1f)
        megaphone.lineToRelative(5f, 3f)
        megaphone.verticalLineTo(6f)
        megaphone.lineTo(8f, 9f)
        megaphone.close()
        campaignBuilder.addPath(megaphone.nodes, PathFillType.NonZero, fill = SolidColor(black))

        // This last subpath is given as a ready-made PathNode list instead of going through
        // PathBuilder. addPath takes a node list either way, so the result is the same.
        val megaphoneFront = ArrayList<PathNode>(32)
        megaphoneFront.add(PathNode.MoveTo(15.5f, 12f))
        megaphoneFront.add(PathNode.RelativeCurveTo(0f, -1.33f, -0.58f, -2.53f, -1.5f, -3.35f))
        megaphoneFront.add(PathNode.RelativeVerticalTo(6.69f))
        megaphoneFront.add(PathNode.CurveTo(14.92f, 14.53f, 15.5f, 13.33f, 15.5f, 12f))
        megaphoneFront.add(PathNode.Close)
        campaignBuilder.addPath(megaphoneFront, PathFillType.NonZero, fill = SolidColor(black))

        // build() turns the builder into an ImageVector, which is then cached so that later calls
        // reuse it.
        campaign = campaignBuilder.build()
        campaignIcon = campaign
    }
    // The news handler receives callbacks, viewModel and isUpdating. It is remembered on the same
    // keys as the button handlers.
    val newsChangeHandler = remember(callbacks, viewModel) {
        PreferenceCallback(callbacks, viewModel, isUpdating, 8)
    }
    SwitchRow(newsTitle, newsChecked, false, campaign, newsChangeHandler)

    val notificationsTitle = stringResource(R.string.updates_notifications)
    val state = viewModel.updatesState
    // When updatesState is null, the switch shows as off instead of failing on the missing state.
    val notificationsChecked = state != null && state.notificationsEnabled
    var notifications = notificationsIcon
    // Same build-once caching as the campaign icon, but with a single black path.
    if (notifications == null) {
        val notificationsBuilder = ImageVector.Builder(
            name = "Rounded.Notifications",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        )
        val bell = PathBuilder()
        bell.moveTo(12f, 22f)
        bell.curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
        bell.horizontalLineToRelative(-4f)
        bell.curveToRelative(0f, 1.1f, 0.89f, 2f, 2f, 2f)
        bell.close()
        // A second moveTo starts a new subpath inside the same PathBuilder, so both parts of the
        // shape are filled together under one NonZero rule.
        bell.moveTo(18f, 16f)
        bell.verticalLineToRelative(-5f)
        bell.curveToRelative(0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
        bell.lineTo(13.5f, 4f)
        bell.curveToRelative(0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
        // The reflective curve mirrors the previous curve's second control point, so the join with
        // the curve before it is smooth.
        bell.reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
        bell.verticalLineToRelative(0.68f)
        bell.curveTo(7.63f, 5.36f, 6f, 7.92f, 6f, 11f)
        bell.verticalLineToRelative(5f)
        bell.lineToRelative(-1.29f, 1.29f)
        bell.curveToRelative(-0.63f, 0.63f, -0.19f, 1.71f, 0.7f, 1.71f)
        bell.horizontalLineToRelative(13.17f)
        bell.curveToRelative(0.89f, 0f, 1.34f, -1.08f, 0.71f, -1.71f)
        bell.lineTo(18f, 16f)
        bell.close()
        notificationsBuilder.addPath(bell.nodes, PathFillType.NonZero, fill = SolidColor(Color.Black))
        notifications = notificationsBuilder.build()
        notificationsIcon = notifications
    }
    // Unlike the other handlers, this one is built without the isUpdating state.
    val notificationsChangeHandler = remember(callbacks, viewModel) {
        ToggleHandler(callbacks, 25, viewModel)
    }
    SwitchRow(
        title = notificationsTitle,
        checked = notificationsChecked,
        icon = notifications,
        onCheckedChange = notificationsChangeHandler
    )
}
