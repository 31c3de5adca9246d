package app.calendar
// EXPERIMENT
@androidx.compose.runtime.Composable
fun CalendarContent(viewModel: app.calendar.sync.CalendarViewModel) {
    androidx.compose.material3.Text("MAIN " + viewModel.calendars.joinToString { it.name })
}
