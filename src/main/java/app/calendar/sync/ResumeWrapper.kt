package app.calendar.sync
