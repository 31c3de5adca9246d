/*
 * Renders the body of an accounts sheet as a callable composable object. Each composition reads
 * the account list and the active account id, and a nullable selection state then picks one of
 * three layouts. A selected account row shows its detail with back and remove handlers. The empty
 * marker shows the summary with back and add handlers. No selection shows one of two pages: while
 * saving is true, a header followed by a section; otherwise the active account's profile, then
 * other accounts and further sections. Both MutableState fields are passed on to the handlers and
 * sections built here.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.calendar.accounts.AccountDetail
import app.calendar.accounts.AccountsSummary
import app.calendar.accounts.displayName
import app.calendar.actions.RemoveAccountAction
import app.calendar.avatar.showLabelChip
import app.calendar.common.TitleSemantics
import app.calendar.icons.backIcon
import app.calendar.ui.CalendarScreenSection
import app.calendar.ui.SettingsScreenLambda
import app.calendar.section.TitledSection
import app.calendar.theme.AppTypography
import app.theme.ColorTokens
import app.calendar.sync.AccountsViewModel
import app.calendar.sync.CalendarViewModel
import app.calendar.BooleanStateSetter
import app.calendar.widgets.LabeledButton
import app.calendar.widgets.PlainText
import me.galvoza.calendar.core.AccountRow

/** Content of the accounts bottom sheet: the detail of one account, the accounts
 *  summary, or the active account followed by its sections. */
private class AccountPickerSheet(
    private val accountsViewModel: AccountsViewModel,
    private val viewModel: CalendarViewModel,
    private val onAddAccount: () -> Unit,
    private val selection: MutableState<AccountProfileMarker?>,
    private val saving: MutableState<Boolean>,
) : @Composable ColumnScope.((() -> Unit) -> Unit) -> Unit {
    /**
     * Takes the column scope as an explicit parameter because the class implements the receiver
     * function type. close is not called here; it is only handed on to the add, remove and
     * other-accounts handlers.
     */
    @Composable
    override fun invoke(scope: ColumnScope, close: (() -> Unit) -> Unit) {
        val accounts = accountsViewModel.getAccounts()
        val activeSlot = viewModel.accountId
        // This is null when the list has no row for the active slot.
        val list0 = accounts.findBySlot(activeSlot)
        // Falls back to a row built from the view model's id and address, so the profile header
        // below always has a name and an address to show.
        val active = list0 ?: AccountRow(
            slot = activeSlot,
            address = viewModel.address,
        )
        val list = accounts.sortedRows()
        // Example: with sorted slots 1, 2 and 3 and active slot 2, others holds 1 and 3. If the
        // active slot has no row, others is the whole sorted list.
        val others = list.filterNot { account -> account.slot == activeSlot }

        // Reading selection.value during composition means any write to that state recomposes the
        // sheet and switches the branch. null selects the main page.
        when (val inspectData = selection.value) {
            is AccountRowState -> {
                val inspectedSlot = inspectData.account
                // Remembered without keys, so one handler instance is kept across recompositions.
                // It captures only selection, which is fixed for this object.
                val backCall = remember { BooleanStateSetter(19, selection) }
                // Keyed on inspectData, among other values, so inspecting a different account
                // builds a new remove handler bound to that row instead of reusing the previous
                // one.
                val removeCall = remember(onAddAccount, close, accountsViewModel, inspectData) {
                    RemoveAccountAction(close, onAddAccount, accountsViewModel, inspectData, 4)
                }
                AccountDetail(scope, accountsViewModel, inspectedSlot, backCall, removeCall)
            }

            PickerEmpty -> {
                // Follows the same keyless pattern as the detail branch, with its own setter
                // instance for the summary page.
                val backCall = remember { BooleanStateSetter(20, selection) }
                // Rebuilt only when a callback or the view model changes; unlike the remove
                // handler, it depends on no selected row.
                val addCall = remember(onAddAccount, close, accountsViewModel) {
                    AddAccountAction(close, onAddAccount, accountsViewModel, 0)
                }
                AccountsSummary(scope, accountsViewModel, backCall, addCall)
            }

            null -> {
                // saving switches the null branch between two layouts without touching selection.
                if (saving.value) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val icon = backIcon
                        val label = stringResource(2131820584)
                        // Bound to saving rather than selection, and remembered once so
                        // recomposition keeps the same handler.
                        val onBack = remember { BooleanStateSetter(21, saving) }
                        LabeledButton(icon, label, onBack, tint = ColorTokens.schemeFor().accent)
                        val headerTitle = stringResource(2131820574)
                        // The semantics object is remembered, so recomposition does not create a
                        // new instance each time.
                        val headerSemantics = remember { TitleSemantics(22) }
                        Text(
                            text = headerTitle,
                            modifier = Modifier.semantics(mergeDescendants = false, properties = headerSemantics),
                            color = ColorTokens.schemeFor().accent,
                            style = AppTypography.headlineLarge,
                        )
                    }
                    // This section receives the whole account list and selection, the same state
                    // that chooses the branch above.
                    TitledSection(
                        content = composableLambda(
                            currentComposer,
                            -1624802883,
                            true,
                            CalendarScreenSection(accounts, accountsViewModel, selection, 5),
                        ),
                    )
                    Spacer(Modifier.height(8.dp))
                } else {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The chip is 72 dp wide and uses the same display name as the text below
                        // it.
                        showLabelChip(displayName(active), 72.dp)
                        val accountName = displayName(active)
                        val nameColor = ColorTokens.schemeFor().primaryText
                        val nameSemantics = remember { TitleSemantics(23) }
                        Text(
                            text = accountName,
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .semantics(mergeDescendants = false, properties = nameSemantics),
                            color = nameColor,
                            textAlign = TextAlign.Center,
                            style = AppTypography.displaySmall,
                        )
                        // Show the address separately when the display name differs from it.
                        if (displayName(active) != active.address) {
                            PlainText(
                                active.address,
                                AppTypography.headlineMedium,
                                ColorTokens.schemeFor().secondaryText,
                                Modifier.padding(top = 2.dp),
                            )
                        }
                    }
                    // The titled list and its 16 dp spacer appear together, and only when at least
                    // one other account exists. With a single account, no empty section or gap is
                    // left.
                    if (others.isNotEmpty()) {
                        val othersTitle = stringResource(2131820580)
                        TitledSection(
                            title = othersTitle,
                            content = composableLambda(
                                currentComposer,
                                1719060633,
                                true,
                                SettingsScreenLambda(others, close, onAddAccount, accountsViewModel, 7),
                            ),
                        )
                        Spacer(Modifier.height(16.dp))
                    }
                    // This section gets saving, the flag tested above, along with the other
                    // accounts and the sheet's callbacks.
                    TitledSection(
                        content = composableLambda(
                            currentComposer,
                            -330217452,
                            true,
                            ScopeHolder(accounts, close, onAddAccount, accountsViewModel, others, saving, 0),
                        ),
                    )
                    Spacer(Modifier.height(16.dp))
                    // Built from the active row, which may be the fallback row created at the top
                    // of the method.
                    TitledSection(
                        content = composableLambda(
                            currentComposer,
                            -1847069635,
                            true,
                            CalendarScreenSection(active, accounts, selection, 4),
                        ),
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}
