/*
 * Builds a search screen over the calendar agenda in Compose. agendaContent keeps the query text
 * and passes it through searchField. It asks Search for either matches or upcoming items, then
 * splits the chosen list around one remembered instant into a future section and a past section.
 * agendaItemList emits both sections into a single LazyColumn. A tapped row goes to selectItem,
 * which hides the keyboard, moves the view model to the item's day and hour, closes the search and
 * opens the item.
 */
package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.icons.ClearIcon
import app.calendar.sync.CalendarViewModel
import util.IconAction as AlertSectionBox
import app.icons.SearchIcon
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.fieldBackground
import app.theme.fieldBackgroundDark
import app.theme.textPrimary
import app.theme.textSecondary
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Search
import java.time.Instant
import java.time.ZoneId

/**
 * Stateless single-line field: the caller owns value and receives every edit through onChange,
 * including the clear to an empty string. The modifier argument is applied to the inner
 * BasicTextField rather than the outer Row, so a caller's focusRequester attaches to the editable
 * text.
 */
@Composable
fun searchField(
    value: String,
    placeholder: String,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onChange: (String) -> Unit
) {
    val background = if (ColorTokens.current.isDark) {
        ColorTokens.current.fieldBackgroundDark
    } else {
        ColorTokens.current.fieldBackground
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .background(background, CircleShape)
            .heightIn(min = 50.dp)
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = SearchIcon,
            contentDescription = null,
            tint = ColorTokens.current.textSecondary
        )
        // weight(1f) gives the text whatever width the search icon and the optional clear button
        // leave over.
        BasicTextField(
            value = value,
            onValueChange = onChange,
            modifier = modifier
                .weight(1f)
                .padding(horizontal = 12.dp, vertical = 12.dp)
                .semantics { contentDescription = placeholder },
            textStyle = Typography.body.copy(color = ColorTokens.current.textPrimary),
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            cursorBrush = SolidColor(ColorTokens.current.accent),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder is drawn under the inner text field, and only while the
                    // value is empty; it also serves as the field's accessibility description.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = ColorTokens.current.textSecondary,
                            style = Typography.body
                        )
                    }
                    innerTextField()
                }
            }
        )
        // The clear button appears only when there is text, and it changes no state here; it only
        // reports an empty string through onChange.
        if (value.isNotEmpty()) {
            val descriptionText = stringResource(2131820587)
            AlertSectionBox(
                icon = ClearIcon,
                contentDescription = descriptionText,
                onClick = { onChange("") },
                tint = ColorTokens.current.textSecondary
            )
        }
    }
}

/**
 * Must be called inside a Column, because the result list uses weight(1f) to fill the remaining
 * height.
 */
@Composable
fun ColumnScope.agendaContent(viewModel: CalendarViewModel) {
    val query = rememberSaveable { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val hostHolder = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so focus is requested once when this content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Captured once, so every search and the future/past split compare against this instant even
    // if the screen stays open for hours.
    val now = remember { Instant.now() }
    val allItems = viewModel.visibleAgenda
    // Recomputed only when the query text or the agenda list changes; a new list equal to the old
    // one reuses the cached result.
    val results = remember(query.value, allItems) {
        Search.find(allItems, query.value, now)
    }
    // Upcoming items ignore the query, so they are recomputed only when the agenda changes.
    val upcoming = remember(allItems) {
        Search.next(allItems, now)
    }
    searchField(
        value = query.value,
        placeholder = stringResource(2131821061),
        modifier = Modifier.focusRequester(focusRequester),
        onChange = { newValue ->
            query.value = newValue
        }
    )
    // The no-results message needs a non-blank query; a blank query with no upcoming items falls
    // to the else branch and shows an empty list with no headers.
    if (query.value.isNotBlank() && results.isEmpty()) {
        Text(
            text = stringResource(2131821066),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            color = ColorTokens.current.textSecondary,
            style = Typography.body
        )
    } else {
        // Upcoming items are listed while no query has been typed.
        val displayItems = if (query.value.isBlank()) upcoming else results
        // One pass partitions the chosen list and keeps its order within each section.
        val futureList = mutableListOf<AgendaItem>()
        val pastList = mutableListOf<AgendaItem>()
        for (item in displayItems) {
            // The test uses the end, so an item that began before now but is still running, or
            // ends exactly at now, counts as future.
            if (item.end >= now) futureList.add(item) else pastList.add(item)
        }
        val title = if (query.value.isBlank()) stringResource(2131821065) else stringResource(2131821067)
        val descriptionText = stringResource(2131821060)
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            // Both sections share one LazyColumn, so item ids must be unique across the future and
            // past lists.
            agendaItemList(title, futureList, viewModel) { item -> selectItem(hostHolder, viewModel, item) }
            agendaItemList(descriptionText, pastList, viewModel) { item -> selectItem(hostHolder, viewModel, item) }
        }
    }
}

/**
 * host is null when no software keyboard controller is available, and the safe call then skips
 * hiding.
 */
fun selectItem(host: SoftwareKeyboardController?, viewModel: CalendarViewModel, item: AgendaItem) {
    host?.hide()
    // Converted in the device's default zone, so day and hour follow local time; an item starting
    // at 14:30 local time gives hour 14.
    val start = item.start.atZone(ZoneId.systemDefault())
    // All-day items leave the previous focusHour unchanged; only timed items move it.
    if (!item.isAllDay) {
        viewModel.focusHour = start.hour
    }
    viewModel.selectDay(start.toLocalDate())
    // Closes the search; the local saveable query in agendaContent goes with it.
    viewModel.updateSyncState(null)
    viewModel.openItem(item)
}

/**
 * Emits a header row keyed by the title, followed by one row per item keyed by its id.
 */
fun LazyListScope.agendaItemList(title: String, items: List<AgendaItem>, viewModel: CalendarViewModel, onClick: (AgendaItem) -> Unit) {
    // An empty section emits nothing, so a header never appears without rows.
    if (items.isEmpty()) {
        return
    }
    item(key = title) {
        Text(
            text = title,
            style = Typography.body
        )
    }
    // Each row forwards its click to onClick, which in agendaContent is selectItem.
    items(items, key = { item -> item.id }) { item ->
        AgendaSearchRow(
            item = item,
            viewModel = viewModel,
            onClick = { onClick(item) }
        )
    }
}
