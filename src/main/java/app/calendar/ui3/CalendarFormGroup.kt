/*
 * Draws a form section with a calendar picker and, once result holds a value, a progress bar over
 * the file's events. The picker offers id-name pairs, colours each one through CalendarLookup, and
 * writes the chosen id into selectedId. Progress is the onImport count divided by the file's event
 * count. It is read inside the progress lambda, so the bar follows the count as it changes.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import calendar.ui.CalendarComposables
import app.theme.ColorTokens
import app.ui.StringResources
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.Ics

private class CalendarFormGroup(
    private val label: String,
    private val calendars: java.util.ArrayList<OpenedCalendar>,
    private val file: Ics.File,
    private val result: MutableState<*>,
    private val selectedId: MutableState<String>,
    private val onImport: IntState,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        CalendarComposables.SelectionField(
            title = StringResources.getString(2131820832),
            label = label,
            options = ArrayList(calendars.map { it.id to it.name }),
            allowNone = false,
            colorFor = CalendarLookup(calendars),
            onSelected = { selectedId.value = it },
        )
        // The bar appears only while result holds a non-null value. The type of that value is
        // never checked here.
        if (result.value != null) {
            LinearProgressIndicator(
                progress = { onImport.intValue.toFloat() / file.events.size },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                color = ColorTokens.colors().accent,
                trackColor = ColorTokens.colors().track,
                strokeCap = StrokeCap.Butt,
            )
        }
    }
}
