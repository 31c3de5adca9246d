/*
 * Click handler that adds one suggested person as an attendee through addAttendee. It always
 * passes the email, and passes the name as the label only when the name differs from the email.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import me.galvoza.calendar.core.AgendaItem

class PersonClickAction(
    private val person: AgendaItem.Person,
    private val persons: ArrayList<AgendaItem.Person>,
    private val query: String,
    private val onSelect: (String) -> Unit,
    private val selected: List<AgendaItem.Person>,
    private val nameState: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        val name = person.name
        val label = if (!name.equals(person.email)) name else null
        addAttendee(persons, query, onSelect, selected, nameState, person.email, label)
    }
}
