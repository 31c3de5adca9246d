package calendar.agenda

import t.b_2

/**
 * Passes scrollOffsetPx unchanged to flow.e, suspending while that call does.
 */
suspend fun FloatEmitLambda(flow: b_2, scrollOffsetPx: Float) { flow.e(scrollOffsetPx) }
