/*
 * Syncs each account model in turn, the active one first.
 */
package app.calendar.sync

suspend fun AccountsViewModel.accountIterator() {
    for (model in models.sortedWith(compareByDescending<CalendarViewModel> { it == activeModel })) {
        model.launchSync().join()
    }
}
