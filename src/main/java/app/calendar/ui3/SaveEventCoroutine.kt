/*
 * Marks the save as running, clears focus, commits the draft through commitEvent, then on success
 * plays long-press haptics and closes the editor.
 */
package app.calendar.ui3

suspend fun saveEvent(
    focus: androidx.compose.ui.focus.FocusManager,
    vm: app.calendar.sync.CalendarViewModel,
    d: app.calendar.sync.EventDraftHolder,
    fx: app.calendar.sync.EventScope,
    isNewEvent: Boolean,
    feedback: androidx.compose.ui.hapticfeedback.HapticFeedback,
    isSaving: androidx.compose.runtime.MutableState<Boolean>,
) {
    isSaving.value = true
    focus.clearFocus()
    val ok = app.calendar.sync.commitEvent(vm, d, fx, isNewEvent)
    // Reset before ok is checked, so a failed commit leaves the editor open with isSaving cleared
    // again.
    isSaving.value = false
    if (ok) {
        feedback.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.LongPress); vm.closeEditor()
    }
}
