/*
 * Supplies the body of a column-scoped Compose slot in one of two layouts, picked by an integer
 * mode that is fixed when the object is built. Mode 0 shows an action button and a bordered text
 * button. Any other mode emits one dropdown menu item per entry that getCalendarList returns for
 * the view model. Every click handler captures the same onSelect callback and the same
 * MutableState, so the caller and each handler share one boolean flag.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.calendar.ActionDispatcher
import app.calendar.StateActionLauncher
import app.calendar.sync.CalendarViewModel
import app.calendar.ui.CalendarContentLambda2
import app.calendar.ui.ScreenLambda
import app.calendar.ui2.getCalendarList
import app.sync.ValidationAction
import app.ui.common.showActionButton
import app.ui.common.showTextButton

/**
 * The primary constructor is private, so outside code can only get mode 0 or mode 1 through the
 * two public constructors.
 */
class ActionMenuContent private constructor(
    private val mode: Int,
    private val onSelect: Function1<Any?, Unit>,
    private val state: CalendarViewModel,
    private val selectedState: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Putting the callback first selects mode 0, the pair of buttons.
     */
    constructor(
        onSelect: Function1<Any?, Unit>,
        state: CalendarViewModel,
        selectedState: MutableState<Boolean>,
    ) : this(0, onSelect, state, selectedState)

    /**
     * Putting the view model first selects mode 1, the calendar dropdown. Both constructors store
     * the same fields and differ only in the mode.
     */
    constructor(
        state: CalendarViewModel,
        onSelect: Function1<Any?, Unit>,
        selectedState: MutableState<Boolean>,
    ) : this(1, onSelect, state, selectedState)

    override fun invoke(scope: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        when (this.mode) {
            0 -> {
                showActionButton(
                    stringResource(2131820758),
                    remember(this.onSelect, this.selectedState) {
                        // The remember keys are exactly the values the launcher captures, so a new
                        // launcher is built whenever the callback or the state object changes.
                        StateActionLauncher(1, this.selectedState, this.onSelect)
                    },
                    Modifier.testTag("askAct"),
                )
                showTextButton(
                    stringResource(2131820748),
                    remember(this.onSelect, this.state, this.selectedState) {
                        // This is keyed on the view model as well, because the dispatcher also
                        // captures it.
                        ActionDispatcher(this.onSelect, this.state, this.selectedState, 1)
                    },
                    border = true,
                )
            }
            else -> {
                // The list is read again on each recomposition. An empty list emits no items.
                for (calendar in getCalendarList(this.state)) {
                    DropdownMenuItem(
                        text = rememberComposableLambda(
                            702360945,
                            true,
                            CalendarContentLambda2(this.state, 9, calendar),
                        ) as @Composable () -> Unit,
                        onClick = remember(this.onSelect, calendar, this.selectedState) {
                            // The calendar is part of the key, so each row's handler stays bound
                            // to its own calendar and is rebuilt if a different calendar lands in
                            // that position.
                            ValidationAction(this.onSelect, calendar, this.selectedState, 14)
                        },
                        leadingIcon = rememberComposableLambda(
                            -828998924,
                            true,
                            ScreenLambda(6, calendar),
                        ) as @Composable () -> Unit,
                    )
                }
            }
        }
    }
}
