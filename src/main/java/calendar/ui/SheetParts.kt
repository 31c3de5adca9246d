package calendar.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/** A settings row whose trailing content is dimmed while it is not [enabled]. */
@Composable
internal fun PreferenceRow(title: String, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) {
    SettingsRow(title, Modifier.alpha(if (enabled) 1f else 0.38f), trailing = content)
}

/** A sheet's top bar: [navigation] at the start, the centred [title], [actions] at the end. */
@Composable
internal fun TopBar(title: String, navigation: @Composable () -> Unit, actions: @Composable () -> Unit) {
    SectionHeader(title, navigation, actions)
}
