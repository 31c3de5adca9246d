/*
 * Builds three Compose sheets for adding calendars: a holiday calendar chosen by country, an
 * iCalendar file imported into an existing calendar, and a remote calendar subscribed to by URL.
 * Each sheet draws a top bar with a close button and a confirm button, then a scrolling
 * FramedContent body. Confirming launches a coroutine on the view model, and the sheet closes only
 * when that call returns. Busy flags or a running job disable the buttons while work is in
 * progress, and small shared helpers draw padded text, headings, a spinner and plural counts.
 */
package app.calendar.ui3

import app.theme.Typography.labelLarge as SectionTextStyle
import app.theme.appColors
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import calendar.ui.PreferenceRow
import calendar.ui.SectionHeader as SheetTopBar
import me.galvoza.calendar.data.HolidayCountry
import me.galvoza.calendar.data.Ics
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.ImportResult as IcsImportResult
import app.calendar.sync.visibleCalendars
import app.calendar.sync.pickCalendarColor

/**
 * weight(1f, fill = false) lets the body shrink to its content but never take more than the space
 * left in the parent column, so the top bar stays visible and the body scrolls instead.
 */
@Composable
fun ColumnScope.FramedContent(
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .weight(1f, fill = false)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

@Composable
fun ColumnScope.AddHolidayCalendar(
    viewModel: CalendarViewModel,
    close: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The country list is held with plain remember, so it is fetched again after recreation, while
    // the selection, region, scope and color use rememberSaveable and survive it.
    val countries = remember { mutableStateOf<List<HolidayCountry>>(emptyList()) }
    val countryCode = rememberSaveable { mutableStateOf("") }
    val region = rememberSaveable { mutableStateOf("") }
    val publicOnly = rememberSaveable { mutableStateOf(true) }
    // A color is picked from the view model on first composition, and rememberSaveable keeps that
    // choice after recreation.
    val color = rememberSaveable { mutableStateOf(viewModel.pickCalendarColor()) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val locale = Locale.getDefault()
    val context = LocalContext.current
    // The text is resolved here because stringResource is composable and cannot be called inside
    // the effect's catch block.
    val loadFailedText = stringResource(2131820824)

    // Runs once when the sheet enters composition. It preselects the device's country only when no
    // restored selection exists, and it stores that code even if no listed country matches it.
    LaunchedEffect(Unit) {
        try {
            countries.value = viewModel.api.holidayCountries()
            if (countryCode.value.isEmpty()) {
                selectCountry(countryCode, countries, region, locale.country)
            }
        } catch (e: Exception) {
            // Any failure shows the message in place of the spinner, and the list stays empty.
            error.value = loadFailedText
        }
    }

    // This is null while the list is loading or when the selected code has no entry, and that null
    // disables the confirm button.
    val country = countries.value.firstOrNull { it.code == countryCode.value }
    // True when a holiday calendar with the same country, region and scope is already open
    val alreadyAdded = viewModel.calendars.any { calendar ->
        val holidays = calendar.link?.holidays
        // The region is compared with the link's language field, and the switch maps to "public"
        // or "all". For example, code "DE", region "" and switch on match a link with country
        // "DE", language "" and kind "public".
        holidays != null &&
            holidays.country == countryCode.value &&
            holidays.language == region.value &&
            holidays.kind == (if (publicOnly.value) "public" else "all")
    }

    SheetTopBar(
        stringResource(2131820829),
        {
            // Closing is blocked while an add is running.
            IconButton(onClick = close, enabled = !busy.value) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        },
        {
            // Setting busy before the launch disables the button on the next recomposition, so
            // repeat taps do not start a second add.
            TextButton(
                enabled = country != null && !alreadyAdded && !busy.value,
                onClick = {
                    val selected = country ?: return@TextButton
                    busy.value = true
                    scope.launch {
                        try {
                            viewModel.addHolidayCalendar(
                                context,
                                selected,
                                region.value,
                                publicOnly.value,
                                color.value,
                                locale,
                            )
                            // The sheet closes only after a successful add. On failure, the
                            // exception message is shown, and a null message shows nothing.
                            close()
                        } catch (e: Exception) {
                            error.value = e.message
                        } finally {
                            // Runs on both success and failure, so the controls are enabled again
                            // either way.
                            busy.value = false
                        }
                    }
                },
            ) {
                Text(stringResource(android.R.string.ok))
            }
        },
    )

    FramedContent {
        error.value?.let { PaddedText(it) }
        // The spinner stays up while the list is empty and no error is set, including when the API
        // returns an empty list.
        if (countries.value.isEmpty() && error.value == null) {
            LoadingIndicator()
        }
        countries.value.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { selectCountry(countryCode, countries, region, item.code) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With onClick set to null, the whole row's clickable handles selection, and that
                // click also resets the region.
                RadioButton(selected = item.code == countryCode.value, onClick = null)
                // The country name comes from a Locale built from the code alone and is shown in
                // the device locale.
                Text(Locale("", item.code).getDisplayCountry(locale))
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The switch feeds both the duplicate check and the scope passed to
            // addHolidayCalendar.
            Switch(
                checked = publicOnly.value,
                onCheckedChange = { publicOnly.value = it },
                enabled = !busy.value,
            )
        }
    }
}

@Composable
fun ColumnScope.ImportIcsCalendar(
    viewModel: CalendarViewModel,
    uri: Uri?,
    close: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val calendars = viewModel.visibleCalendars()
    val file = remember { mutableStateOf<Ics.File?>(null) }
    val errorText = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val selectedKey = remember { mutableStateOf<String?>(null) }
    // The user's choice wins. Otherwise the settings' default among the visible calendars is used,
    // and with no visible calendars the key is null and confirming is disabled.
    val targetKey = selectedKey.value ?: calendars.takeIf { it.isNotEmpty() }?.let { viewModel.settings.findDefaultCalendar(it).id }
    val importedCount = remember { mutableIntStateOf(0) }
    // A non-null job marks a running import. It disables confirming, shows the spinner and count,
    // and is cancelled by the close button.
    val importJob = remember { mutableStateOf<Job?>(null) }
    val result = remember { mutableStateOf<IcsImportResult?>(null) }
    val readFailedText = stringResource(2131820844)
    val invalidFileText = stringResource(2131820841)

    // If the user backs out of the picker, picked is null and the state is left unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked ->
        if (picked != null) {
            scope.launch {
                // Loading is set and the old error is cleared first. A null parse shows the
                // invalid-file text, an exception shows the read-failure text, and finally clears
                // loading.
                loading.value = true
                errorText.value = null
                try {
                    val parsed = viewModel.readIcs(picked)
                    if (parsed == null) {
                        errorText.value = invalidFileText
                    } else {
                        file.value = parsed
                    }
                } catch (e: Exception) {
                    errorText.value = readFailedText
                } finally {
                    loading.value = false
                }
            }
        }
    }
    // The picker is filtered to the MIME type "text/calendar".
    val pickFile = { launcher.launch("text/calendar") }

    // Reads the file handed in, or asks for one when none was given
    LaunchedEffect(Unit) {
        if (uri != null) {
            // The read job is launched on the composable's scope, not on the effect's own scope.
            scope.launch {
                loading.value = true
                errorText.value = null
                try {
                    val parsed = viewModel.readIcs(uri)
                    if (parsed == null) {
                        errorText.value = invalidFileText
                    } else {
                        file.value = parsed
                    }
                } catch (e: Exception) {
                    errorText.value = readFailedText
                } finally {
                    loading.value = false
                }
            }
        } else {
            // When no uri is handed in, the picker opens at once.
            pickFile()
        }
    }

    // The values are copied once per composition so that the null checks below smart-cast.
    val currentResult = result.value
    val currentFile = file.value

    SheetTopBar(
        stringResource(2131820843),
        {
            IconButton(onClick = {
                importJob.value?.cancel()
                close()
            }) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        },
        {
            // Once a result exists, the confirm button only closes the sheet.
            if (currentResult != null) {
                TextButton(onClick = close) {
                    Text(stringResource(android.R.string.ok))
                }
            } else {
                TextButton(
                    enabled = currentFile != null && targetKey != null && importJob.value == null,
                    onClick = {
                        val parsed = currentFile ?: return@TextButton
                        val target = calendars.firstOrNull { it.id == targetKey } ?: return@TextButton
                        importJob.value = scope.launch {
                            // The progress callback updates the count shown below, and the job is
                            // cleared only after importIcs returns.
                            result.value = viewModel.importIcs(parsed, target) { count ->
                                importedCount.intValue = count
                            }
                            importJob.value = null
                        }
                    },
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            }
        },
    )

    FramedContent {
        errorText.value?.let { PaddedText(it) }
        if (loading.value || importJob.value != null) {
            LoadingIndicator()
        }
        if (importJob.value != null || currentResult != null) {
            PaddedText(countText(importedCount.intValue))
        }
        // The target list is shown only after a file has parsed and before any result exists.
        if (currentFile != null && currentResult == null) {
            calendars.forEach { calendar ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedKey.value = calendar.id },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Because this compares against targetKey, the default calendar appears
                    // selected until the user picks another.
                    RadioButton(selected = calendar.id == targetKey, onClick = null)
                    Text(calendar.name)
                }
            }
        }
    }
}

@Composable
fun ColumnScope.AddRemoteCalendar(
    viewModel: CalendarViewModel,
    close: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The requester is attached to the URL field and focused once when the sheet opens.
    val focusRequester = remember { FocusRequester() }
    val url = rememberSaveable { mutableStateOf("") }
    val name = rememberSaveable { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // The flag keeps the error state hidden until the first edit, so clearing the URL after typing
    // marks the field as an error.
    val urlEdited = rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    SheetTopBar(
        stringResource(2131820892),
        {
            IconButton(onClick = close, enabled = !busy.value) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        },
        {
            // Only the URL must be non-blank, and the name may be left empty.
            TextButton(
                enabled = url.value.isNotBlank() && !busy.value,
                onClick = {
                    busy.value = true
                    scope.launch {
                        // With no catch block, busy is reset in every case and the sheet closes
                        // only when subscribe returns.
                        try {
                            viewModel.subscribe(url.value, name.value)
                            close()
                        } finally {
                            busy.value = false
                        }
                    }
                },
            ) {
                Text(stringResource(android.R.string.ok))
            }
        },
    )

    FramedContent {
        OutlinedTextField(
            value = url.value,
            onValueChange = {
                url.value = it
                urlEdited.value = true
            },
            isError = urlEdited.value && url.value.isBlank(),
            enabled = !busy.value,
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
        )
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            enabled = !busy.value,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Used for error messages and the import count, drawn with 16dp side padding in the variant color.
 */
@Composable
fun PaddedText(text: String) {
    Text(
        text,
        Modifier.padding(horizontal = 16.dp),
        color = appColors().onSurfaceVariant,
        style = SectionTextStyle,
    )
}

/**
 * Draws the same style as PaddedText but marks the text as a heading for accessibility services.
 */
@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        Modifier
            .padding(horizontal = 16.dp)
            .semantics { heading() },
        color = appColors().onSurfaceVariant,
        style = SectionTextStyle,
    )
}

/**
 * Draws a 20dp spinner with a 2dp stroke in the primary color.
 */
@Composable
fun LoadingIndicator() {
    CircularProgressIndicator(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .size(20.dp),
        color = appColors().primary,
        strokeWidth = 2.dp,
    )
}

// Sets the country and resets the region to that country's default
fun selectCountry(
    countryCode: MutableState<String>,
    countries: MutableState<List<HolidayCountry>>,
    region: MutableState<String>,
    code: String,
) {
    countryCode.value = code
    // When the code has no entry, for example while the list is still empty, the region becomes
    // "".
    val country = countries.value.firstOrNull { it.code == code }
    region.value = country?.defaultLanguage ?: ""
}

/**
 * The count is passed both as the quantity that selects the plural form and as its format
 * argument.
 */
@Composable
fun countText(count: Int): String = pluralStringResource(2131689486, count, count)

/**
 * Its name does not clash with the imported SectionHeader, because that import is renamed to
 * SheetTopBar.
 */
@Composable
fun SectionHeader(title: String, subtitle: String, enabled: Boolean = true) {
    PreferenceRow(title, enabled = enabled) {
        Text(subtitle)
    }
}
