/*
 * Draws one summary cell for a date: a sized box holding SummaryContent, followed by a small
 * marker box. compact picks the larger sizes, and highlighted adds AppPalette.highlight behind the
 * box and also passes into the content.
 */
package app.calendar.ui

import java.time.LocalDate

class CalendarSummaryColumn(
    @JvmField val compact: Boolean,
    @JvmField val highlighted: Boolean,
    @JvmField val date: LocalDate,
    @JvmField val showDetails: Boolean,
) : c4.f_2 {
    override fun i(
        first: Any?,
        second: Any?,
        flags: Any?,
    ): Any? {
        val composer = second as T.p_2
        (flags as Number).toInt()

        // compact uses 28 and 14, otherwise 20 and 10.
        val m = x4.c0_2.D(
            a.a_2.a0(if (compact) 28f else 20f),
            if (compact) 14f else 10f
        )
        val modifier = if (highlighted) {
            a.a_2.e(
                m,
                AppPalette.highlight
            )
        } else {
            m
        }

        // date, highlighted and compact all go into the content, so it sees the same state as its
        // box.
        val bold = b0.f_2.b(
            composer,
            1796407905,
            SummaryContent(date, highlighted, compact)
        )

        A2.C_2.a(
            modifier,
            V1.c_2.e,
            bold,
            composer,
            384,
            0
        )

        val m2 = x4.c0_2.D(
            a.a_2.a0(3f),
            2f
        )

        // The marker is only tinted for days with details that are not highlighted.
        val bold2 = if (showDetails && !highlighted) {
            a.a_2.e(m2, AppPalette.marker)
        } else {
            m2
        }

        // The marker is drawn in every case; only its tint varies.
        A2.C_2.a(
            bold2,
            null,
            MarkerContent.content,
            composer,
            384,
            2
        )
        return N3.k_2.a
    }
}
