// EXPERIMENT
package app.theme // EXPERIMENT

// Placeholder for the name helper ui3c is writing (AppTypography). // EXPERIMENT
typealias AppTypography = Typography // EXPERIMENT
