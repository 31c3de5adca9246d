/*
 * Builds a lazy list of guest candidates from a query string. It may first add a row for the typed
 * address. Then, only when the query is empty, it adds the account rows and a section header, and
 * finally every person row. Row objects receive onSelect and selectionState, so taps go back
 * through the caller's callback and shared state.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.calendar.common.CalendarScreenColorSelectionRow
import me.galvoza.calendar.core.AgendaItem

private class GuestListContent(
    private val selectedId: String,
    private val selectedIds: ArrayList<String>,
    private val persons: List<AgendaItem.Person>,
    private val accounts: List<AgendaItem.Person>,
    private val title: String,
    private val subtitle: String,
    private val onSelect: (AgendaItem.Person) -> Unit,
    private val selectionState: MutableState<String>,
    private val sectionTitle: String,
    private val personsTitle: String,
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    /**
     * The order of the calls fixes the order shown on screen. Rows are keyed by email, and Compose
     * rejects duplicate keys. So an email must not repeat among the items added in one pass,
     * including across accounts and persons when the query is empty.
     */
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyListScope) {
        val query = selectedId
        // Offer the typed address only if it is not already a guest or a known person.
        if (isValidEmail(query) && query !in selectedIds) {
            // Example: typing an address that belongs to a listed person adds no typed row,
            // because that person's own row still appears below.
            if (persons.none { it.email == query }) {
                scope.item(
                    key = "typed",
                    content = composableLambdaInstance(
                        756946990,
                        true,
                        GuestSearchHeader(
                            title = title,
                            selected = selectedIds,
                            subtitle = subtitle,
                            onSelect = onSelect,
                            accounts = accounts,
                            selectionState = selectionState,
                        ),
                    ),
                )
            }
        }
        if (query.isEmpty()) {
            // Account rows appear only while the query is empty, and each one is keyed by its
            // account's email.
            scope.items(
                accounts.size,
                { index -> accounts[index].email },
                { null },
                composableLambdaInstance(
                    -632812321,
                    true,
                    GuestAccountRow(
                        items = accounts,
                        onSelect = onSelect,
                        accounts = accounts,
                    ),
                ),
            )
            // The header keyed "met" is skipped when there are no persons, so it never sits above
            // an empty list.
            if (persons.isNotEmpty()) {
                scope.item(
                    key = "met",
                    content = composableLambdaInstance(135519900, true, CalendarScreenColorSelectionRow(sectionTitle, 5)),
                )
            }
        }
        // Person rows are added for every query, after anything added above.
        scope.items(
            persons.size,
            { index -> persons[index].email },
            { null },
            composableLambdaInstance(
                -632812321,
                true,
                GuestRow(
                    items = persons,
                    guestTitle = personsTitle,
                    selected = selectedIds,
                    subtitle = subtitle,
                    onSelect = onSelect,
                    accounts = accounts,
                    selectionState = selectionState,
                ),
            ),
        )
    }
}
