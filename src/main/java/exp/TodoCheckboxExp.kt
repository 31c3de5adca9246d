package calendar.agenda
// EXPERIMENT
@androidx.compose.runtime.Composable
fun TodoCheckbox(checked: Boolean, tint: androidx.compose.ui.graphics.Color, title: String, onToggle: (suspend (Boolean) -> Unit)?, modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier, checkSize: androidx.compose.ui.unit.Dp, boxSize: androidx.compose.ui.unit.Dp) {
    androidx.compose.material3.Checkbox(checked, null, modifier) // EXPERIMENT
}
