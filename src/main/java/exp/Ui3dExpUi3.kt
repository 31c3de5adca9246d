// EXPERIMENT
package app.calendar.ui3 // EXPERIMENT

// Placeholders for the Typography role names helper ui3c is writing. // EXPERIMENT
internal val app.theme.Typography.body get() = bodyLarge // EXPERIMENT
internal val app.theme.Typography.caption get() = labelMedium // EXPERIMENT
