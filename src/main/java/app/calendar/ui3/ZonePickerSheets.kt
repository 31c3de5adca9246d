/*
 * Builds a searchable time zone list for a sheet. Zone options are loaded once off the main thread
 * for the given instant and filtered by the typed query. The system zone and the current choice
 * are pinned at the top. Tapping a row reports its zone ID through onPick, while back or the
 * header's close button calls close.
 */
@file:JvmName("ZonePickerSheets")

package app.calendar.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.calendar.StyledText
import app.theme.Typography as AppTypography
import app.theme.ColorTokens
import components.SectionHeader
import icons.selectedIcon
import java.time.Instant
import me.galvoza.calendar.R as Res
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Names of the top-level regions that IANA zone IDs begin with, the part before the first slash.
 */
val ZONE_REGIONS = setOf(
    "Africa",
    "America",
    "Antarctica",
    "Arctic",
    "Asia",
    "Atlantic",
    "Australia",
    "Europe",
    "Indian",
    "Pacific",
)

@Composable
fun ColumnScope.ZonePicker(
    chosen: String,
    at: Instant,
    close: () -> Unit,
    onPick: (String) -> Unit,
) {
    val query = remember { mutableStateOf("") }
    // produceState starts from an empty list and has no keys, so the load runs once while this
    // picker stays in composition; a later change to at does not reload it.
    val zonesState = produceState(initialValue = emptyList<ZoneOption>()) {
        value = withContext(Dispatchers.Default) { ZoneIdsLoader(at).load() }
    }
    val all = zonesState.value
    // The query is lowercased and split on spaces, with blank pieces dropped, so "new  york" gives
    // the terms new and york and an empty query gives no terms.
    val terms = query.value.lowercase(Locale.ROOT).split(' ').filter(String::isNotBlank)
    // A zone is kept only when every term occurs in its searchKey, so with no terms every zone
    // passes.
    val zones = remember(all, query.value) { all.filter { zone -> terms.all { it in zone.searchKey } } }
    // The system default comes first, then the chosen ID unless they are the same. IDs missing
    // from the loaded list are dropped, which includes every ID until loading ends.
    val pinned = remember(all, chosen) {
        listOf(ZoneId.systemDefault().id, chosen)
            .distinct()
            .mapNotNull { id -> all.firstOrNull { it.zoneId == id } }
    }
    BackHandler(onBack = close)
    SectionHeader(title = stringResource(Res.string.zone_picker_title), onClose = close)
    searchField(
        value = query.value,
        placeholder = stringResource(Res.string.common_search),
        onChange = { query.value = it },
    )
    LazyColumn(
        Modifier.weight(1f),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        items(pinned, key = { it.zoneId }) { zone ->
            ZoneItem(zone, selected = zone.zoneId == chosen) { onPick(zone.zoneId) }
        }
        // Pinned zones are removed from the results so no zoneId appears twice, since LazyColumn
        // needs unique item keys.
        items(zones.filter { zone -> pinned.none { it.zoneId == zone.zoneId } }, key = { it.zoneId }) { zone ->
            ZoneItem(zone, selected = zone.zoneId == chosen) { onPick(zone.zoneId) }
        }
    }
}

@Composable
private fun ZoneItem(zone: ZoneOption, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { this.selected = selected }
            .heightIn(min = 60.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        Column(Modifier.weight(1f)) {
            StyledText(
                prettyZoneName(zone.zoneId),
                style = AppTypography.headlineMedium,
                color = ColorTokens.current.onSurface
            )
            StyledText(
                "${zone.displayName} · ${zone.gmtLabel}",
                style = AppTypography.titleMedium,
                color = ColorTokens.current.onSurfaceVariant
            )
        }
        if (selected) {
            Icon(
                selectedIcon(),
                contentDescription = null,
                tint = ColorTokens.current.accent
            )
        }
    }
}

/**
 * Keeps the text after the last slash and turns underscores into spaces, so America/New_York
 * becomes New York; an ID with no slash is kept whole.
 */
fun prettyZoneName(id: String): String = id.substringAfterLast('/').replace('_', ' ')
