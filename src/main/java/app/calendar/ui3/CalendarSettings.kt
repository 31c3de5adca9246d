/*
 * Renders the calendar settings screens with Compose. Each titled section passes its content to
 * SettingsSection, which adds back handling, a search-bar header with a back button, a scrolling
 * column that shows any view-model error above the content, and a DraftBanner at the bottom. The
 * name and holiday sections read the view model's settingsDraft and draw nothing while it is null.
 * While a local editing flag is set, they show a full-screen InputPage instead, and changes go
 * back through a copied draft. CalendarCard draws one calendar row that opens that calendar when
 * tapped, if it is editable.
 */
package app.calendar.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.R
import app.calendar.sync.CalendarViewModel
import app.calendar.ui.ActionCard
import app.calendar.ui.ColorDot
import app.calendar.ui.LocalTimeFormatter
import app.calendar.ui.PlainText
import app.calendar.ui.selectedHighlight
import app.calendar.ui2.ActionButton
import app.calendar.ui2.CheckLabel
import app.calendar.ui2.SearchBar
import app.calendar.ui2.SectionHeader
import app.theme.ChevronRight
import app.theme.ColorTokens
import app.theme.Typography
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WireCalendar
import me.galvoza.calendar.core.WorkHours
import java.time.Instant
import java.time.LocalTime

@Composable
fun ColumnScope.ReminderSection(viewModel: CalendarViewModel) {
    SettingsSection(viewModel = viewModel, title = stringResource(R.string.title_calendar_reminders)) {
        SettingToggle(viewModel = viewModel)
    }
}

@Composable
fun CalendarCard(viewModel: CalendarViewModel, calendar: OpenedCalendar, selected: Boolean) {
    // A calendar is editable when it is manageable or not owned, so an owned calendar that is not
    // manageable gets no click action and no chevron.
    val editable = calendar.isManageable || !calendar.isOwned
    // Uses the same 54.dp value as the row's minimum height below.
    val cardModifier = if (selected) Modifier.selectedHighlight(54.dp) else Modifier
    Row(
        Modifier
            .fillMaxWidth()
            .then(cardModifier)
            .clickable(enabled = editable, role = Role.Button) { viewModel.openCalendar(calendar) }
            .heightIn(min = 54.dp)
            .padding(start = 16.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(22.dp), contentAlignment = Alignment.Center) {
            ColorDot(ColorTokens.forCalendar(calendar.color), 14.dp)
        }
        Column(
            Modifier
                .weight(1f)
                .padding(vertical = 8.dp)
        ) {
            PlainText(calendar.name, Typography.bodyLarge, ColorTokens.current.onSurface)

            val url: WireCalendar.FromUrl? = calendar.fromUrl
            // Is true only when fromUrl is non-null and its status is exactly "failing". A null
            // fromUrl gives null == "failing", which is false.
            val keyError = url?.status == "failing"
            if (keyError) {
                PlainText(stringResource(R.string.sharing_settings_key_failure), Typography.titleSmall, ColorTokens.current.error)
            }
            val ownerEmail = calendar.ownerEmail
            // The owner's email appears only for calendars the user does not own, and only when an
            // email is present.
            if (ownerEmail != null && !calendar.isOwned) {
                PlainText(ownerEmail, Typography.titleSmall, ColorTokens.current.secondary)
            }
        }

        // Uses the same condition as the row's clickable flag, so the chevron appears only on rows
        // that respond to taps.
        if (editable) {
            Icon(
                ChevronRight,
                contentDescription = null,
                tint = ColorTokens.current.secondary
            )
        }
    }
}

@Composable
fun ColumnScope.ImportSection(viewModel: CalendarViewModel) {
    SettingsSection(viewModel = viewModel, title = stringResource(R.string.title_calendar_import)) {
        ImportButton(viewModel = viewModel)
    }
}

@Composable
fun ColumnScope.NameSection(model: CalendarViewModel) {
    // With no draft, the composable returns early and draws nothing at all, not even the section
    // header.
    val draft = model.settingsDraft ?: return
    val name = draft.values.calendar
    var editing by remember { mutableStateOf(false) }
    // The page opens only when a name exists. If editing is true but the name is null, the normal
    // section is drawn.
    if (editing && name != null) {
        // The input page replaces the whole section, including SettingsSection's BackHandler. The
        // return stops the section from also being composed.
        InputPage(name, Instant.now(), onDismiss = { editing = false }) { setName(model, draft, it) }
        return
    }
    SettingsSection(viewModel = model, title = stringResource(R.string.sharing_settings_name_label)) {
        NameField(name, model, draft) { editing = true }
    }
}

@Composable
fun ColumnScope.AboutSection(viewModel: CalendarViewModel) {
    SettingsSection(viewModel = viewModel, title = stringResource(R.string.title_calendar_about)) {
        AboutContent(viewModel = viewModel)
    }
}

@Composable
fun ColumnScope.DangerSection(viewModel: CalendarViewModel) {
    SettingsSection(viewModel = viewModel, title = stringResource(R.string.section_danger_zone)) {
        DangerContent(viewModel = viewModel)
    }
}

@Composable
fun ColumnScope.SettingsSection(
    viewModel: CalendarViewModel,
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // Back gestures and the header's back button both close the dialog through the view model.
    val onBack = { viewModel.dismissDialog() }
    BackHandler(onBack = onBack)
    SearchBar(title = title) {
        BackButton(viewModel)
    }

    // weight(1f) gives this column the height left between the SearchBar and the DraftBanner,
    // which keeps the banner pinned below the scrolling content.
    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        viewModel.errorMessage?.let {
            // Retry only clears the stored error. It does not repeat the action that failed.
            ActionCard(message = it, onRetry = { viewModel.clearError() })
        }
        content()
    }

    DraftBanner(viewModel)
}

@Composable
fun UrlSection(viewModel: CalendarViewModel) {
    val scope = rememberCoroutineScope()
    // Holds the import error across recompositions. UrlImportField receives the state together
    // with the coroutine scope.
    val importError = remember { mutableStateOf<String?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionHeader(stringResource(R.string.title_calendar_url)) {
            UrlImportField(viewModel, scope, importError)
        }
        // When there is no error, a disabled notice is shown in the secondary color. When there is
        // an error, its text replaces the notice in the error color.
        val msg = importError.value ?: stringResource(R.string.calendar_import_disabled)
        val color = if (importError.value == null) ColorTokens.current.secondary else ColorTokens.current.error
        Text(
            text = msg,
            color = color,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = Typography.titleSmall
        )
    }
}

@Composable
fun ColumnScope.HolidaysSection(model: CalendarViewModel) {
    // The flag is created before the draft check, so it is kept while the draft is temporarily
    // null.
    var editing by remember { mutableStateOf(false) }
    val draft = model.settingsDraft ?: return
    val holidays = draft.values.holidays

    if (editing) {
        // The input starts empty. Each submitted value is appended to a copy of the current list,
        // with no duplicate check. For example, ["a"] plus "b" gives ["a", "b"].
        InputPage("", Instant.now(), onDismiss = { editing = false }) { holiday ->
            setHolidays(model, draft, ArrayList(holidays).apply { add(holiday) })
        }
        return
    }
    SettingsSection(viewModel = model, title = stringResource(R.string.title_calendar_holidays)) {
        HolidayList(holidays, model, draft) { editing = true }
    }
}

/**
 * Copies the draft and its values, replacing only holidays, and hands the new draft to
 * applySettingsDraft.
 */
private fun setHolidays(viewModel: CalendarViewModel, draft: SettingsDraft, holidays: ArrayList<String>) {
    viewModel.applySettingsDraft(
        draft.copy(
            values = draft.values.copy(holidays = holidays),
        )
    )
}
