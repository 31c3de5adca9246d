/*
 * A TouchFilter that holds an optional listener, an attached flag and a repository built around
 * itself; onTouchEvent must be assigned before it is first read.
 */
package app.core

import app.input.TouchFilter
import app.lazy.CalendarRepository
import app.theme.ActionHandler
import app.touch.TouchEventCallback

internal class ScopeHolder : TouchFilter {
    lateinit var onTouchEvent: TouchEventCallback
    var listener: ActionHandler? = null
    var attached: Boolean = false
    val helper = CalendarRepository(this)
}
