package app.work.db

/**
 * Definitions for the files of the on-device WorkManager database.
 */
object WorkDatabasePaths {
    /** Diagnostic log tag. */
    val TAG: String = z2.y_2.d("WrkDbPathHelper")

    /**
     * Suffixes appended to the database path to name the files SQLite keeps beside it
     * (journal, shared memory, write-ahead log).
     */
    val SIDECAR_SUFFIXES: Array<String> = arrayOf("-journal", "-shm", "-wal")
}
