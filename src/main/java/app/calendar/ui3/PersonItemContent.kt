/*
 * Renders a clickable row for one person in a lazy list; a click adds that person through
 * PersonClickAction.
 */
package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import me.galvoza.calendar.core.AgendaItem

@Composable
fun LazyItemScope.PersonItemContent(
    persons: List<AgendaItem.Person>,
    query: String,
    selected: ArrayList<AgendaItem.Person>,
    calendarName: String,
    onSelect: (String) -> Unit,
    items: List<AgendaItem.Person>,
    nameState: MutableState<String?>,
    index: Int,
) {
    val person = persons[index]
    val name = person.name
    // The email appears as extra text only when it differs from the name.
    val extra = if (person.name != person.email) person.email else null
    // Arguments are positional: selected fills the persons slot, calendarName the query slot and
    // items the selected slot, while query itself becomes the click label.
    val clickAction = PersonClickAction(person, selected, calendarName, onSelect, items, nameState)
    PersonRow(name, extra, Modifier.clickable(onClickLabel = query, role = Role.Button, onClick = clickAction))
}
