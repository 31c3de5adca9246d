/*
 * Supplies function objects for calendar screens: a semantics block with two custom accessibility
 * actions, a lazy-list block rendering two titled groups, and a LazyListScope extension listing
 * suggestion rows. The classes capture their inputs at construction and pass them on with an index
 * of 0 or 1, which is what tells the first action or group from the second.
 */
package app.calendar.ui3

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.customActions
import app.calendar.sync.CalendarViewModel
import java.util.ArrayList
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft

/** Exposes the two calendar actions as accessibility custom actions. */
class DialogSectionsBody(
    private val firstLabel: String,
    private val secondLabel: String,
    private val calendar: OpenedCalendar,
    private val busy: MutableState<Boolean>,
    private val viewModel: CalendarViewModel,
    private val draft: SettingsDraft,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Assigning customActions replaces any list set earlier in this semantics block, and both
        // DialogHost instances share one busy state and one draft.
        semantics.customActions = listOf(
            CustomAccessibilityAction(firstLabel, DialogHost(calendar, busy, viewModel, draft, 0)),
            CustomAccessibilityAction(secondLabel, DialogHost(calendar, busy, viewModel, draft, 1)),
        )
    }
}

class CalendarOrderActions(
    private val firstTitle: String,
    private val firstItems: List<*>,
    private val viewModel: CalendarViewModel,
    private val secondTitle: String,
    private val secondItems: List<*>,
    private val host: B0.T0_2,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        CalendarDayItem.render(scope, firstTitle, firstItems, viewModel, SectionItemAction(host, viewModel, 0))
        // Only the second group's items go through O3.p_2.s0 before rendering; the first list is
        // rendered as given.
        CalendarDayItem.render(scope, secondTitle, O3.p_2.s0(secondItems), viewModel, SectionItemAction(host, viewModel, 1))
    }
}

internal fun LazyListScope.SpinnerDropdown(
    results: ArrayList<*>,
    suggested: List<Any?>,
    others: List<Any?>,
    query: String,
    onSelect: (Any?) -> Unit,
    onDismiss: () -> Unit,
) {
    // The suggested entries are only listed while there are no results.
    if (results.isEmpty()) {
        // Suggested and other entries use the same SuggestionRow and callbacks but separate
        // ListKeys instances for their item keys.
        items(suggested, key = ListKeys(7)) { entry ->
            SuggestionRow(entry, query, onSelect, onDismiss)
        }
    }

    // The other entries are listed whether or not results is empty; results is only checked for
    // emptiness here.
    items(others, key = ListKeys(8)) { entry ->
        SuggestionRow(entry, query, onSelect, onDismiss)
    }
}
