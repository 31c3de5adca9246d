/*
 * One Function3 holds the bodies of several calendar screens and widgets, and each branch reads
 * its one input from captured: a date formatter, agenda item, click callback, account row, count
 * summary, instant, picker state or week insights. Each branch takes a scope or a Modifier as p1,
 * the Composer as p2 and change flags as p3. The Modifier branch returns a new Modifier, and every
 * other branch emits UI and returns Unit. Most branches skip their body when the flags show
 * unchanged input and the composer allows skipping. Three branches build a layout node by hand,
 * and their group and node calls must run in the same order on every composition so the slot table
 * lines up.
 */
package app.calendar.ui

import android.text.format.DateUtils
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.ColumnScope as GlanceColumnScope
import androidx.glance.layout.Spacer as GlanceSpacer
import app.theme.ColorTokens
import app.theme.Typography
import app.calendar.EventDateFormatter
import calendar.common.LocalDateFormatter
import calendar.common.PlainText
import calendar.common.SheetColors
import calendar.form.FormComposables
import calendar.model.CountSummary
import app.recovery.WidgetComposables
import material.LocalThemeColorScheme
import material.OutlinedFieldColors
import material.OutlinedFieldDefaults
import material.PickerColors
import material.PickerDefaults
import material.fromToken
import material.tokenColor
import me.galvoza.calendar.core.AccountRow
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.WeekInsights
import resources.composeResources
import runtime.NodeUpdater
import runtime.group.GroupHelper
import tokens.DatePickerColorTokens
import tokens.DividerTokens
import java.time.Duration
import java.time.Instant

/** Composable content lambdas of the calendar screens and widgets, selected by [kind]. */
class CalendarUiLambda(val kind: Int, val captured: Any?) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The method switches on kind once. captured is then cast to the type that branch expects, so
     * a kind paired with the wrong captured value throws ClassCastException at the cast.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val captured = captured
        when (kind) {
            0 -> {
                val colScope = p1 as GlanceColumnScope
                val composer = p2 as Composer
                (p3 as Number).toInt()
                // This uses a fixed 32f title size. BarRowContent instead picks 32f or 38f from
                // the widget width.
                WidgetComposables.DateTitle(captured as EventDateFormatter, 32.0f, composer, 48)
                // defaultWeight lets the spacer take all leftover column height, which pushes the
                // header to the bottom and keeps the title at the top.
                GlanceSpacer(with(colScope) { GlanceModifier.defaultWeight() }, composer, 0)
                // This is Glance content, so the string is read through the Context that
                // LocalContext provides rather than through Compose resource helpers.
                val header = composer.consume(LocalContext).getString(2131821255)
                WidgetComposables.Header(header, null, composer, 0)
                return Unit
            }
            1 -> {
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                var dirty = value
                // When bits 1 and 2 of the flags are both clear, the composer is asked whether
                // rowScope changed. dirty then gains 4 if the scope changed, or 2 if it is the
                // same.
                if ((value and 6) == 0) {
                    dirty = value or (if (composer.changed(rowScope)) 4 else 2)
                }
                // The body is skipped only when bits 0, 1 and 4 of dirty equal 18 and the composer
                // is skipping. Example: p3 = 16 with an unchanged rowScope gives dirty 18, 18 and
                // 0x13 is 18, so the body may skip. p3 = 0 gives dirty 2 or 4, neither equals 18,
                // so the body always runs.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val barModifier = androidx.compose.foundation.layout.c_2.m(Modifier, 4.dp)
                        .then(androidx.compose.foundation.layout.c_2.b)
                    val item = captured as AgendaItem
                    val barColor = ColorTokens.toPerceptual(item.color, composer)
                    // The same 2dp value rounds the bar's corners and also sets the spacing
                    // between the column's children.
                    val gap = 2.dp
                    Spacer(androidx.compose.foundation.a_2.a(barModifier, barColor, RoundedCornerShape(gap)), composer, 0)
                    // weight(1f, true) gives the text column all the row width left after the bar
                    // and makes the column fill it.
                    val columnModifier = with(rowScope) { Modifier.weight(1f, true) }
                    val spacing = Arrangement.spacedBy(gap)
                    // Group starts here and in the node setup below must match their ends in the
                    // same order on every pass. A new conditional placed between them without its
                    // own group would shift the slot positions of everything after it.
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = columnMeasurePolicy(spacing, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = modifierMaterializerOf(columnModifier)
                    // On first composition (inserting) a new layout node is built from the
                    // factory, and on recomposition the node already at this slot is reused. The
                    // setters below run on both paths, so the node always carries the current
                    // policy and locals.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy set here stacks the title, time and location from the
                    // top, 2dp apart, aligned to the start.
                    NodeUpdater.set(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    NodeUpdater.set(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insert, or when the remembered value differs
                    // from the current one. When neither holds, no key-hash update is made.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, SkippableUpdater(composer), composer, 2058660585)
                    val title = item.title
                    val titleStyle = Typography.bodyLarge
                    Text(title, null, ColorTokens.value(composer).onSurface, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                        titleStyle, composer, 0, 1575984, 55290)
                    // The time range is formatted by whatever LocalDateFormatter an ancestor
                    // provides, so its format follows that formatter rather than a fixed pattern.
                    val timeText = composer.consume(LocalDateFormatter).formatTimeRange(item)
                    val detailStyle = Typography.bodyMedium
                    Text(timeText, null, ColorTokens.value(composer).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        detailStyle, composer, 0, 1572864, 65530)
                    // The location line has its own replaceable group, so showing or hiding it
                    // doesn't move later slots. An empty location string emits no Text at all.
                    composer.startReplaceableGroup(1098493537)
                    if (item.location.length > 0) {
                        Text(item.location, null, ColorTokens.value(composer).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 2, false,
                            1, 0, null, detailStyle, composer, 0, 1575984, 55290)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, false, true, false)
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            2 -> {
                // This branch emits no UI. It turns the incoming Modifier into a new one and
                // returns it.
                val mod = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                var remembered = GroupHelper.rememberedInGroups(1812221996, 1849434622, composer)
                // Composer.Empty marks a slot that has never been written. The interaction source
                // is therefore created once and stored, and later compositions get the same
                // instance back.
                if (remembered === Composer.Empty) {
                    remembered = MutableInteractionSource()
                    composer.updateRememberedValue(remembered)
                }
                val interactionSource = remembered as MutableInteractionSource
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                val clickable = androidx.compose.foundation.a_2.c(mod, interactionSource, null, false, null, captured as () -> Unit, 28)
                composer.endReplaceableGroup()
                return clickable
            }
            3 -> {
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                // Kinds 3 to 8 use this test. They skip only when bit 4 of p3 is set, bit 0 is
                // clear and the composer is skipping. Example: p3 = 16 may skip, while p3 = 17 or
                // 0 always runs the body.
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the account row's address in the variant text color, with 150.dp
                    // passed into the modifier call.
                    PlainText((captured as AccountRow).address, Typography.bodyMedium, ColorTokens.value(composer).onSurfaceVariant,
                        androidx.compose.foundation.layout.c_2.m(Modifier, 150.dp), composer, 3120, 0)
                }
                return Unit
            }
            4 -> {
                val colScope = p1 as ColumnScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The primary row is always shown, even when its count is zero.
                    val label = stringResource(2131820833, composer)
                    val counts = captured as CountSummary
                    FormComposables.LabeledRow(label, FormComposables.formatCount(counts.primaryCount, composer), composer, 384, 0)
                    // The secondary row's conditional has its own group, so the tertiary row keeps
                    // a stable slot position whether or not the secondary row appears.
                    composer.startReplaceableGroup(-1428450666)
                    val secondary = counts.secondaryCount
                    // Counts of zero or below hide their row. Example: counts 3, 0 and 2 produce
                    // the primary and tertiary rows only.
                    if (secondary > 0) {
                        FormComposables.LabeledRow(stringResource(2131820834, composer), FormComposables.formatCount(secondary, composer), composer, 0, 4)
                    }
                    composer.endReplaceableGroup()
                    val tertiary = counts.tertiaryCount
                    if (tertiary > 0) {
                        FormComposables.LabeledRow(stringResource(2131820837, composer), FormComposables.formatCount(tertiary, composer), composer, 0, 4)
                    }
                }
                return Unit
            }
            5 -> {
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(558183183)
                    // now is read at composition time, and nothing here triggers recomposition as
                    // time passes. The label changes only when this content recomposes for some
                    // other reason.
                    val now = Instant.now()
                    val since = captured as Instant
                    // Less than a minute ago gets a fixed label instead of a relative time span
                    val ago = if (Duration.between(since, now).toMinutes() < 1L) {
                        stringResource(2131820647, composer)
                    } else {
                        // DateUtils measures the span against the current time itself, with its
                        // default minute resolution.
                        DateUtils.getRelativeTimeSpanString(since.toEpochMilli()).toString()
                    }
                    composer.endReplaceableGroup()
                    PlainText(ago, Typography.labelMedium, ColorTokens.value(composer).onSurfaceVariant, null, composer, 48, 8)
                }
                return Unit
            }
            6 -> {
                val colScope = p1 as ColumnScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.foundation.layout.c_2.c(Modifier, 1.0f)
                    val yearRange = PickerDefaults.yearRange
                    // The sheet's container color replaces the picker's default container. The
                    // cached default container shows only when the sheet color is Unspecified.
                    val containerColor = SheetColors.containerColor(composer)
                    composer.startReplaceableGroup(1991626358)
                    val unspecified = Color.Unspecified
                    val scheme = composer.consume(LocalThemeColorScheme)
                    composer.startReplaceableGroup(1180555308)
                    // Default picker colors are built once per color scheme and cached on it
                    var defaults = scheme.datePickerColorsCache
                    // None of the token lookups below run once the cache is filled. Changes to
                    // these tokens therefore reach only schemes whose cache is still empty.
                    if (defaults == null) {
                        val elevation = DatePickerColorTokens.containerElevation
                        val container = fromToken(scheme, 35)
                        val title = fromToken(scheme, DatePickerColorTokens.titleColor)
                        val headline = fromToken(scheme, DatePickerColorTokens.headlineColor)
                        val weekday = fromToken(scheme, DatePickerColorTokens.weekdayColor)
                        val subhead = fromToken(scheme, DatePickerColorTokens.subheadColor)
                        val yearToken = DatePickerColorTokens.yearColor
                        val year = fromToken(scheme, yearToken)
                        // Each disabled variant reuses its enabled token at 0.38 alpha. For
                        // example, disabledDay is the day color at 38% opacity.
                        val disabledYear = fromToken(scheme, yearToken).copy(alpha = 0.38f)
                        val currentYearToken = DatePickerColorTokens.currentYearColor
                        val currentYear = fromToken(scheme, currentYearToken)
                        val selectedYearToken = DatePickerColorTokens.selectedYearColor
                        val selectedYear = fromToken(scheme, selectedYearToken)
                        val disabledSelectedYear = fromToken(scheme, selectedYearToken).copy(alpha = 0.38f)
                        val selectedYearContainerToken = DatePickerColorTokens.selectedYearContainerColor
                        val selectedYearContainer = fromToken(scheme, selectedYearContainerToken)
                        val disabledSelectedYearContainer = fromToken(scheme, selectedYearContainerToken).copy(alpha = 0.38f)
                        val dayToken = DatePickerColorTokens.dayColor
                        val day = fromToken(scheme, dayToken)
                        val disabledDay = fromToken(scheme, dayToken).copy(alpha = 0.38f)
                        val selectedDayToken = DatePickerColorTokens.selectedDayColor
                        val selectedDay = fromToken(scheme, selectedDayToken)
                        val disabledSelectedDay = fromToken(scheme, selectedDayToken).copy(alpha = 0.38f)
                        val selectedDayContainerToken = DatePickerColorTokens.selectedDayContainerColor
                        val selectedDayContainer = fromToken(scheme, selectedDayContainerToken)
                        val disabledSelectedDayContainer = fromToken(scheme, selectedDayContainerToken).copy(alpha = 0.38f)
                        // Today's content color uses the current-year token, so today and the
                        // current year render in the same color.
                        val today = fromToken(scheme, currentYearToken)
                        val todayBorder = fromToken(scheme, DatePickerColorTokens.todayBorderColor)
                        val rangeContent = fromToken(scheme, DatePickerColorTokens.rangeContentColor)
                        val rangeContainer = fromToken(scheme, DatePickerColorTokens.rangeContainerColor)
                        val dividerThickness = DividerTokens.thickness
                        val divider = fromToken(scheme, 25)
                        val outlinedDefaults = OutlinedFieldDefaults
                        composer.startReplaceableGroup(-292363577)
                        // The text-field colors have their own cache on the scheme. It is read
                        // only while the picker colors are being built, so a scheme whose picker
                        // colors are already cached never reaches it.
                        var fieldColors = scheme.outlinedFieldColorsCache
                        if (fieldColors == null) {
                            val transparent = Color.Transparent
                            // The arguments are positional and must keep the constructor's order.
                            // Four container slots are Transparent, the disabled entries use 0.38
                            // alpha, and one entry uses 0.12 alpha.
                            fieldColors = OutlinedFieldColors(fromToken(scheme, 18), fromToken(scheme, 18), fromToken(scheme, 18).copy(alpha = 0.38f),
                                fromToken(scheme, 18), transparent, transparent, transparent, transparent, fromToken(scheme, 26), fromToken(scheme, 2),
                                composer.consume(LocalTextSelectionColors), fromToken(scheme, 26), fromToken(scheme, 24),
                                fromToken(scheme, 18).copy(alpha = 0.12f), fromToken(scheme, 2), fromToken(scheme, 19),
                                fromToken(scheme, 19), fromToken(scheme, 18).copy(alpha = 0.38f), fromToken(scheme, 19),
                                fromToken(scheme, 19), fromToken(scheme, 19), fromToken(scheme, 18).copy(alpha = 0.38f),
                                fromToken(scheme, 2), fromToken(scheme, 26), fromToken(scheme, 19),
                                fromToken(scheme, 18).copy(alpha = 0.38f), fromToken(scheme, 2), fromToken(scheme, 19),
                                fromToken(scheme, 19), fromToken(scheme, 18).copy(alpha = 0.38f), fromToken(scheme, 19),
                                fromToken(scheme, 19), fromToken(scheme, 19), tokenColor(18, composer).copy(alpha = 0.38f),
                                fromToken(scheme, 2), fromToken(scheme, 19), fromToken(scheme, 19),
                                fromToken(scheme, 19).copy(alpha = 0.38f), fromToken(scheme, 19), fromToken(scheme, 19),
                                fromToken(scheme, 19), fromToken(scheme, 19).copy(alpha = 0.38f), fromToken(scheme, 19))
                            scheme.outlinedFieldColorsCache = fieldColors
                        }
                        composer.endReplaceableGroup()
                        // The sixth argument, scheme.onSurfaceVariant, becomes the navigation
                        // content color that is read back below as
                        // defaults.navigationContentColor.
                        defaults = PickerColors(container, title, headline, weekday, subhead, scheme.onSurfaceVariant, year, disabledYear,
                            currentYear, selectedYear, disabledSelectedYear, selectedYearContainer, disabledSelectedYearContainer, day,
                            disabledDay, selectedDay, disabledSelectedDay, selectedDayContainer, disabledSelectedDayContainer, today,
                            todayBorder, rangeContainer, rangeContent, divider, fieldColors)
                        scheme.datePickerColorsCache = defaults
                    }
                    composer.endReplaceableGroup()
                    val resolvedContainer = if (containerColor == unspecified) defaults.containerColor else containerColor
                    // Each remaining slot compares Unspecified with itself, so every one takes the
                    // cached default unchanged. Only the container can differ from the defaults.
                    val resolvedTitle = if (unspecified != unspecified) unspecified else defaults.titleContentColor
                    val resolvedHeadline = if (unspecified != unspecified) unspecified else defaults.headlineContentColor
                    val resolvedWeekday = if (unspecified != unspecified) unspecified else defaults.weekdayContentColor
                    val resolvedSubhead = if (unspecified != unspecified) unspecified else defaults.subheadContentColor
                    val resolvedNavigation = if (unspecified != unspecified) unspecified else defaults.navigationContentColor
                    val resolvedYear = if (unspecified != unspecified) unspecified else defaults.yearContentColor
                    val resolvedDisabledYear = if (unspecified != unspecified) unspecified else defaults.disabledYearContentColor
                    val resolvedCurrentYear = if (unspecified != unspecified) unspecified else defaults.currentYearContentColor
                    val resolvedSelectedYear = if (unspecified != unspecified) unspecified else defaults.selectedYearContentColor
                    val resolvedDisabledSelectedYear = if (unspecified != unspecified) unspecified else defaults.disabledSelectedYearContentColor
                    val resolvedSelectedYearContainer = if (unspecified != unspecified) unspecified else defaults.selectedYearContainerColor
                    val resolvedDisabledSelectedYearContainer = if (unspecified != unspecified) unspecified else defaults.disabledSelectedYearContainerColor
                    val resolvedDay = if (unspecified != unspecified) unspecified else defaults.dayContentColor
                    val resolvedDisabledDay = if (unspecified != unspecified) unspecified else defaults.disabledDayContentColor
                    val resolvedSelectedDay = if (unspecified != unspecified) unspecified else defaults.selectedDayContentColor
                    val resolvedDisabledSelectedDay = if (unspecified != unspecified) unspecified else defaults.disabledSelectedDayContentColor
                    val resolvedSelectedDayContainer = if (unspecified != unspecified) unspecified else defaults.selectedDayContainerColor
                    val resolvedDisabledSelectedDayContainer = if (unspecified != unspecified) unspecified else defaults.disabledSelectedDayContainerColor
                    val resolvedToday = if (unspecified != unspecified) unspecified else defaults.todayContentColor
                    val resolvedTodayBorder = if (unspecified != unspecified) unspecified else defaults.todayDateBorderColor
                    val resolvedRangeContainer = if (unspecified != unspecified) unspecified else defaults.rangeContainerColor
                    val resolvedRangeContent = if (unspecified != unspecified) unspecified else defaults.rangeContentColor
                    val resolvedDivider = if (unspecified == unspecified) defaults.dividerColor else unspecified
                    // A new PickerColors is built on every composition from the resolved values.
                    // It reuses the cached text-field colors from defaults.
                    val pickerColors = PickerColors(resolvedContainer, resolvedTitle, resolvedHeadline, resolvedWeekday, resolvedSubhead,
                        resolvedNavigation, resolvedYear, resolvedDisabledYear, resolvedCurrentYear, resolvedSelectedYear,
                        resolvedDisabledSelectedYear, resolvedSelectedYearContainer, resolvedDisabledSelectedYearContainer, resolvedDay,
                        resolvedDisabledDay, resolvedSelectedDay, resolvedDisabledSelectedDay, resolvedSelectedDayContainer,
                        resolvedDisabledSelectedDayContainer, resolvedToday, resolvedTodayBorder, resolvedRangeContainer,
                        resolvedRangeContent, resolvedDivider, defaults.dateTextFieldColors)
                    composer.endReplaceableGroup()
                    // The captured DatePickerState is passed in, so the picker reads and updates
                    // the selection held by whoever created that state.
                    DatePicker(captured as DatePickerState, modifier, null, null, null, false, pickerColors, composer, 224310)
                }
                return Unit
            }
            7 -> {
                val colScope = p1 as ColumnScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Builds a column whose children start at the top and are centered
                    // horizontally. The TimePicker below is its only child.
                    val modifier = androidx.compose.foundation.layout.c_2.c(Modifier, 1.0f)
                    val alignment = Alignment.CenterHorizontally
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, alignment, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    NodeUpdater.set(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, SkippableUpdater(composer), composer, 2058660585)
                    // The captured TimePickerState holds the chosen time, and the picker gets no
                    // color or layout overrides here.
                    TimePicker(captured as TimePickerState, null, null, 0, composer, 0)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                }
                return Unit
            }
            else -> {
                // Every kind outside 0 to 7, negative values included, lands in this branch and
                // expects a WeekInsights in captured.
                val colScope = p1 as ColumnScope
                val composer = p2 as Composer
                val value = (p3 as Number).toInt()
                if ((value and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The row places the hours number and its unit word 10dp apart, both centered
                    // vertically.
                    val spacing = Arrangement.spacedBy(10.dp)
                    val vertical = Alignment.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val modifier = Modifier
                    val measurePolicy = rowMeasurePolicy(spacing, vertical, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val content = modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    NodeUpdater.set(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, content, SkippableUpdater(composer), composer, 2058660585)
                    val formatArgs = arrayOfNulls<Any>(1)
                    val weeks = captured as WeekInsights
                    // thisWeekHours is shown through its plain toString, and the same value later
                    // picks the unit word's plural form. Example: 5 shows "5" followed by the
                    // resource's form for 5 under the current locale's plural rules.
                    val hoursText = weeks.thisWeekHours.toString()
                    val hoursStyle = Typography.titleLarge
                    Text(hoursText, null, ColorTokens.value(composer).secondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        hoursStyle, composer, 0, 1572864, 65530)
                    val count = weeks.thisWeekHours
                    // getQuantityString gets no format arguments here, so the chosen resource text
                    // is shown as written.
                    val quantityString = composeResources(composer).getQuantityString(2131689487, count)
                    val unitStyle = Typography.titleMedium
                    val secondary = ColorTokens.value(composer).secondary
                    Text(quantityString, androidx.compose.foundation.layout.a_2.n(modifier, 0.dp, 0.dp, 0.dp, 6.dp, 7), secondary,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, unitStyle, composer, 48, 1572864,
                        65528)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                    val open = weeks.todosOpen
                    formatArgs[0] = weeks.todosOpen
                    val summary = pluralStringResource(2131689488, open, formatArgs, composer) + "."
                    val summaryStyle = Typography.bodyMedium
                    Text(summary, null, ColorTokens.value(composer).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        summaryStyle, composer, 0, 1572864, 65530)
                }
                return Unit
            }
        }
    }
}
