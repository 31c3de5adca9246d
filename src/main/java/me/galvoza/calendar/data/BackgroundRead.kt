package me.galvoza.calendar.data

/**
 * What a background read of the calendar hands back.
 */
sealed interface BackgroundRead {
    /**
     * Live always holds data. Kept may hold none when nothing was cached.
     */
    class Live(val held: CalendarCache.Held) : BackgroundRead
    /** [stale] = the refresh could not reach the network. */
    class Kept(val held: CalendarCache.Held?, val stale: Boolean) : BackgroundRead
    data object Ended : BackgroundRead
}
