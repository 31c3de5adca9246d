/*
 * Wraps a MainActivity as a no-argument function: kind 0 calls i, 1 calls f, and any other value
 * calls a.
 */
package app.calendar.sync

import me.galvoza.calendar.MainActivity

internal class ActivityAccessor(
    private val activity: MainActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.i()
        1 -> activity.f()
        else -> activity.a()
    }
}
