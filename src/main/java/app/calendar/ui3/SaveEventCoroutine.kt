package app.calendar.ui3

suspend fun saveEvent(
    focus: j0.d_2,
    vm: app.calendar.sync.CalendarViewModel,
    d: app.calendar.sync.EventDraftHolder,
    fx: app.calendar.sync.EventScope?,
    isNewEvent: Boolean,
    feedback: r0.a_2,
    isSaving: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The flag is set before committing so that delayedDismiss sees a save in progress.
    isSaving.value = true
    j0.d_2.a(focus)
    val ok = app.calendar.sync.CalendarActions.commitEvent(vm, d, fx, isNewEvent)
    isSaving.value = false
    // The feedback and notice clearing happen only after a successful commit.
    if (ok) {
        (feedback as r0.b_2).a(0); vm.setNotice(null)
    }
}
