package app.calendar.sync

/** What a limit prompt is about: the view model sets it when a new item would pass the plan's limit. */
enum class LimitPrompt {
    /** Owned calendars are at the plan's limit. */
    CALENDARS,
}
