/*
 * Picks the body of the import screen from the data it has. A non-null session wins and shows its
 * calendar content. Otherwise a parsed file shows its contents and an import form that shares the
 * title, loading and draft states. With neither, an error card with a close action appears,
 * followed by any message.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarViewModel2
import app.calendar.CalendarEventDateFormatter
import components.SectionCard
import me.galvoza.calendar.data.Ics

internal class ImportBodyContent(
    private val session: CalendarViewModel2?,
    private val file: Ics.File?,
    private val formatter: CalendarEventDateFormatter,
    private val fileName: String,
    private val events: ArrayList<*>,
    private val titleState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val draftState: T.b0_2,
    private val onClose: () -> Unit,
    private val errorState: MutableState<String?>,
    private val messageState: MutableState<String?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        when {
            session != null -> SectionCard { CalendarUiContent(session) }
            file != null -> {
                SectionCard { IcsContent(file, formatter) }
                SectionCard {
                    ImportForm(
                        fileName,
                        events,
                        file,
                        titleState,
                        loadingState,
                        draftState,
                    )
                }
            }

            else -> {
                SectionCard { ImportErrorContent(onClose, errorState) }
                // The message line is drawn only while messageState holds text, so setting it to
                // null removes the line.
                messageState.value?.let { SelectableText(it) }
            }
        }
    }

}
