package app.theme

import me.galvoza.calendar.core.AgendaItem

/**
 * One-argument callback whose behaviour is selected by [kind]; [target] is the object it acts on.
 */
class ActionHandler(val kind: Int, var target: Any?) : c4.c_2 {

    /**
     * Kind 2 with no target: k only returns Unit until target is assigned.
     */
    constructor() : this(2, null)

    override fun k(value: Any?): Any? = when (kind) {
        // Steps a color a tenth of the way towards the scheme's content color.
        0 -> {
            l0.s_2(l0.D_2.t((value as l0.s_2).a, (target as ThemeColors).content, 0.1f))
        }
        1 -> {
            (target as m4.l_2).o(Unit)
            Unit
        }
        2 -> {
            val open = value as Boolean
            // Only this kind tolerates a null target.
            val holder = target as v0.u_2?
            if (holder != null) {
                holder.c = open
            }
            Unit
        }
        else -> {
            (target as app.calendar.sync.CalendarViewModel).selectItem(value as AgendaItem)
            Unit
        }
    }
}
