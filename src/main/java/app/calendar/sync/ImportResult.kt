package app.calendar.sync

/** How an import of a file's events ended: how many were stored, skipped as already present, or failed. */
class ImportResult(val imported: Int, val duplicates: Int, val failed: Int)
