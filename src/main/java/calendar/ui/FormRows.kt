@file:JvmName("CalendarComposables")

package calendar.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTypography
import app.theme.ColorTokens
import app.ui.common.LocalEventDateFormatter as LocalCalendarFormatter
import calendar.common.ChipText
import calendar.common.TitleText
import calendar.common.dividerTop
import calendar.common.sectionCard
import calendar.components.CenteredTitleMeasurePolicy
import java.time.LocalTime

// Form rows of the settings and editor sheets (moved from CalendarComposables.kt, whose other
// parts belong to other screens).

@Composable internal fun SectionHeader(title: String, leading: @Composable () -> Unit, trailing: @Composable () -> Unit = {}) {
    Layout(
        content = {
            Box { leading() }
            TitleText(title, AppTypography.title, ColorTokens.current.onSurface, textAlign = TextAlign.Center)
            Box { trailing() }
        },
        modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(start = 8.dp, end = 14.dp),
        measurePolicy = remember { CenteredTitleMeasurePolicy },
    )
}

@Composable internal fun <T> SelectionField(
    label: String,
    selected: T,
    options: List<Pair<T, String>>,
    divider: Boolean = true,
    valueContent: @Composable (String) -> Unit = { Text(it) },
    icon: ImageVector? = null,
    optionEnabled: (T) -> Boolean = { true },
    onPick: (T) -> Unit,
) {
    val expanded = remember { mutableStateOf(false) }
    // A selected value missing from options shows an empty label.
    val currentLabel = options.firstOrNull { it.first == selected }?.second ?: ""
    val fieldModifier = Modifier
        .clickable(role = Role.DropdownList) { expanded.value = true }
        .semantics(mergeDescendants = true) { contentDescription = "$label: $currentLabel" }
    SettingsRow(label, fieldModifier, divider, icon = icon, trailing = {
        valueContent(currentLabel)
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            options.forEach { (value, title) ->
                DropdownMenuItem(
                    text = { Text(title) },
                    onClick = { expanded.value = false; onPick(value) },
                    enabled = optionEnabled(value),
                )
            }
        }
    })
}

@Composable internal fun formatInterval(minutes: Int, blankWhenNone: Boolean = false): String {
    if (blankWhenNone) {
        // All-day alerts count back from 09:00 of the event day.
        val offset = minutes - 540
        // Whole days back from the event day, e.g. minutes = 900 gives offset 360 and days = 1799
        // / 1440 = 1.
        val days = if (offset > 0) (minutes + 899) / 1440 else 0
        // Minute of that day, e.g. 1440 - 360 = 1080, so 900 minutes before 09:00 is 18:00 the day
        // before; minutes = 0 gives 540, which is 09:00 on the event day.
        val minuteOfDay = days * 1440 - offset
        val formatter = LocalCalendarFormatter.current
        val time = LocalTime.MIDNIGHT.plusMinutes(minuteOfDay.toLong())
        val formatted = formatter.formatLocalTime(time)
        return if (days == 0) {
            stringResource(2131820610, formatted)
        } else if (days % 7 == 0) {
            val weeks = days / 7
            pluralStringResource(2131689477, weeks, weeks, formatted)
        } else {
            pluralStringResource(2131689473, days, days, formatted)
        }
    }
    // Units are tried from largest to smallest, so 10080 reads as one week, not seven days or 168
    // hours; zero has its own string.
    return if (minutes == 0) {
        stringResource(2131820605)
    } else if (minutes % 10080 == 0) {
        formatPlural(2131689476, minutes / 10080)
    } else if (minutes % 1440 == 0) {
        formatPlural(2131689472, minutes / 1440)
    } else if (minutes % 60 == 0) {
        formatPlural(2131689474, minutes / 60)
    } else {
        formatPlural(2131689475, minutes)
    }
}

@Composable internal fun formatPlural(id: Int, count: Int): String = pluralStringResource(id, count, count)

@JvmName("SettingsRow")
@Composable internal fun SettingsRow(
    label: String,
    modifier: Modifier = Modifier,
    divider: Boolean = true,
    color: Color = ColorTokens.current.onSurface,
    icon: ImageVector? = null,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    Row(
        Modifier.fillMaxWidth()
            .then(if (divider) Modifier.dividerTop(if (icon == null) 16.dp else 54.dp) else Modifier)
            .then(modifier)
            .heightIn(min = 54.dp)
            .padding(start = 16.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // Icons follow the label color only for the error color; otherwise they use primary.
            val tint = if (color == ColorTokens.current.error) color else ColorTokens.current.primary
            Icon(icon, null, Modifier.padding(end = 16.dp).size(22.dp), tint = tint)
        }
        Text(label, Modifier.weight(1f).padding(top = 8.dp, end = 12.dp, bottom = 8.dp), color = color, style = AppTypography.body)
        trailing()
    }
}

@Composable internal fun InputField(
    value: String,
    placeholder: String,
    modifier: Modifier = Modifier,
    divider: Boolean = true,
    textStyle: TextStyle = AppTypography.body,
    minLines: Int = 1,
    keyboardOptions: KeyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
    onChange: (String) -> Unit,
) {
    val fieldModifier = Modifier.fillMaxWidth()
        .then(if (divider) Modifier.dividerTop(16.dp) else Modifier)
        .then(modifier)
        .heightIn(min = 54.dp)
        .padding(horizontal = 16.dp, vertical = 15.dp)
        .semantics { contentDescription = placeholder }
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = fieldModifier,
        textStyle = textStyle.copy(color = ColorTokens.current.onSurface),
        keyboardOptions = keyboardOptions,
        singleLine = minLines == 1,
        maxLines = if (minLines != 1) 12 else 1,
        minLines = minLines,
        cursorBrush = SolidColor(ColorTokens.current.primary),
        decorationBox = { innerTextField ->
            Box {
                // The placeholder is shown only while the value is empty and is drawn beneath the
                // input.
                if (value.isEmpty()) Text(placeholder, style = textStyle, color = ColorTokens.current.onSurfaceVariant)
                innerTextField()
            }
        },
    )
}

@Composable internal fun TitledSection(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Column {
        if (title != null) {
            Text(title, Modifier.padding(start = 16.dp, bottom = 8.dp), color = ColorTokens.current.onSurfaceVariant, style = AppTypography.caption)
        }
        Column(Modifier.fillMaxWidth().sectionCard()) { content() }
    }
}

@Composable internal fun StepperRow(label: String, value: Int, range: IntRange, divider: Boolean, onChange: (Int) -> Unit) {
    SettingsRow(label, Modifier.semantics(mergeDescendants = true) { stateDescription = value.toString() }, divider, trailing = {
        IconButton(onClick = { onChange(value - 1) }, enabled = value > range.first) { Icon(Icons.Filled.KeyboardArrowDown, null) }
        Text(value.toString(), color = ColorTokens.current.onSurface, style = AppTypography.body)
        IconButton(onClick = { onChange(value + 1) }, enabled = value < range.last) { Icon(Icons.Filled.KeyboardArrowUp, null) }
    })
}

@Composable internal fun ToggleRow(label: String, checked: Boolean, divider: Boolean = true, icon: ImageVector? = null, onChange: (Boolean) -> Unit) {
    SettingsRow(
        label,
        Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        divider,
        icon = icon,
        trailing = { CheckLabel(checked) },
    )
}

@Composable internal fun ActionButton(text: String, label: String, onClick: () -> Unit) {
    Box(
        Modifier.clip(CircleShape).clickable(onClickLabel = label, role = Role.Button, onClick = onClick).heightIn(min = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.background(ColorTokens.current.surfaceVariant, CircleShape).padding(horizontal = 12.dp, vertical = 8.dp)) {
            ChipText(text, AppTypography.label, ColorTokens.current.onSurface)
        }
    }
}

@Composable internal fun CheckLabel(checked: Boolean, label: String = "", onCheckedChange: ((Boolean) -> Unit)? = null) {
    val modifier = if (label.isNotEmpty()) Modifier.semantics { contentDescription = label } else Modifier
    val uncheckedTrack = if (ColorTokens.current.isDark) ColorTokens.current.surfaceVariant else ColorTokens.current.outline
    Switch(
        checked,
        onCheckedChange,
        modifier,
        enabled = true,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = ColorTokens.current.accent,
            checkedBorderColor = Color.Transparent,
            uncheckedThumbColor = ColorTokens.current.onSurfaceVariant,
            uncheckedTrackColor = uncheckedTrack,
            uncheckedBorderColor = Color.Transparent,
            disabledCheckedBorderColor = Color.Transparent,
        ),
    )
}

/** A dropdown row: [label], the label of [selected] among [options], and the menu of options. */
@Composable internal fun <T> Dropdown(label: String, selected: T, options: List<Pair<T, String>>, onSelect: (T) -> Unit) {
    SelectionField(label, selected, options, onPick = onSelect)
}
