package app.ui.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.theme.Typography
import calendar.ui.CheckLabel
import calendar.ui.SectionHeader
import calendar.ui.SettingsRow
import calendar.common.sectionCard

// Form rows of the event editor (app/calendar/ui3/EventEditorKt2.kt).

/** The editor's top bar: [navigationIcon], the centred [title], [actions]. */
@Composable
fun EditorTopBar(title: String, navigationIcon: @Composable () -> Unit, actions: @Composable () -> Unit) {
    SectionHeader(title, navigationIcon, actions)
}

/** One card of the editor's form. */
@Composable
fun FormSection(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().sectionCard(), content = content)
}

/** A form row: [label] and, at the end, [content]. */
@Composable
fun LabeledRow(label: String, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    SettingsRow(label, modifier, divider = false, trailing = content)
}

/** A chip showing a picked date or time; tapping it ([label] for accessibility) opens the picker. */
@Composable
fun PickerChip(text: String, label: String, onClick: () -> Unit) {
    Text(
        text,
        Modifier
            .clip(CircleShape)
            .background(ColorTokens.current.chip)
            .clickable(onClickLabel = label, role = Role.Button, onClick = onClick)
            .heightIn(min = 40.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        ColorTokens.current.onSurface,
        style = Typography.bodyMedium,
    )
}

/** A row with a switch; the whole row toggles it. */
@Composable
fun SwitchRow(label: String, checked: Boolean, divider: Boolean, onCheckedChange: (Boolean) -> Unit) {
    SettingsRow(
        label,
        Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange).semantics { contentDescription = label },
        divider,
        trailing = { CheckLabel(checked) },
    )
}

/** The rounded card surface of a form row group. */
fun Modifier.surfaceCard(radius: Dp): Modifier = composed {
    clip(RoundedCornerShape(radius)).background(ColorTokens.current.card)
}
