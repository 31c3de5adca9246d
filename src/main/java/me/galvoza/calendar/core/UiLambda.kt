package me.galvoza.calendar.core

/** Small shared callbacks for formatting, agenda items, semantics and content transitions. */
class UiLambda(val kind: Int) : (Any?) -> Any {

    /**
     * Kinds that only cast still throw ClassCastException on an argument of the wrong type.
     */
    override fun invoke(p1: Any?): Any = when (kind) {
        // Negative bytes print as two unsigned hex digits, e.g. -1 gives "ff".
        0 -> String.format("%02x", p1 as Byte)
        1 -> {
            p1 as Boolean
            Unit
        }
        // Builds JSON text directly, e.g. 90 gives {"offsetMinutes":90}.
        2 -> "{\"offsetMinutes\":${p1 as Int}}"
        3 -> (p1 as AgendaItem).start
        4 -> !(p1 as AgendaItem).allDay
        5 -> (p1 as AgendaItem).alerts
        6 -> {
            p1 as G0.k_2
            Unit
        }
        7 -> {
            G0.u_2.d(p1 as G0.k_2)
            Unit
        }
        8 -> {
            p1 as s.k_2
            val enter = s.z_2.d(t.c_2.u(240, 0, null, 6), 0.0f, 2)
            val scaleSpec = t.c_2.u(300, 0, null, 6)
            val origin = l0.N.b
            // fade in together with a slight scale-up from 95 %
            val combined = enter.a(s.E_2(s.U_2(null, null, null, s.L(0.95f, origin, scaleSpec), false, null, 55)))
            val exit = s.z_2.e(t.c_2.u(140, 0, null, 6), 2)
            s.t_2(combined, exit)
        }
        9 -> {
            p1 as G0.k_2
            Unit
        }
        // Integer division rounds down, e.g. 7 gives 3.
        10 -> (p1 as Int) / 2
        11 -> (p1 as Int) / 2
        12 -> {
            p1 as s.k_2
            val enter = s.z_2.d(t.c_2.u(200, 0, null, 6), 0.0f, 2)
            val exit = s.z_2.e(t.c_2.u(120, 0, null, 6), 2)
            s.t_2(enter, exit)
        }
        13 -> {
            p1 as G0.k_2
            Unit
        }
        14 -> {
            G0.u_2.f(p1 as G0.k_2)
            Unit
        }
        15 -> {
            G0.u_2.f(p1 as G0.k_2)
            Unit
        }
        16 -> {
            G0.u_2.f(p1 as G0.k_2)
            Unit
        }
        17 -> {
            G0.u_2.d(p1 as G0.k_2)
            Unit
        }
        18 -> {
            p1 as G0.k_2
            Unit
        }
        19 -> {
            p1 as G0.k_2
            Unit
        }
        // True only when b is null.
        20 -> (p1 as app.calendar.O0_2).b == null
        21 -> {
            p1 as G0.k_2
            Unit
        }
        22 -> {
            p1 as G0.k_2
            Unit
        }
        23 -> {
            p1 as G0.k_2
            Unit
        }
        24 -> {
            p1 as G0.k_2
            Unit
        }
        25 -> {
            p1 as G0.k_2
            Unit
        }
        26 -> {
            G0.u_2.d(p1 as G0.k_2)
            Unit
        }
        27 -> {
            G0.u_2.d(p1 as G0.k_2)
            Unit
        }
        28 -> {
            G0.u_2.d(p1 as G0.k_2)
            Unit
        }
        else -> {
            p1 as G0.k_2
            Unit
        }
    }
}
