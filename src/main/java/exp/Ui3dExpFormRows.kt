// EXPERIMENT
package calendar.ui // EXPERIMENT

// Placeholders for the Typography role names helper ui3c is writing. // EXPERIMENT
internal val app.theme.Typography.body get() = bodyLarge // EXPERIMENT
internal val app.theme.Typography.caption get() = labelMedium // EXPERIMENT
internal val app.theme.Typography.label get() = labelLarge // EXPERIMENT
internal val app.theme.Typography.title get() = titleLarge // EXPERIMENT
