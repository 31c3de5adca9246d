package calendar.agenda

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes scrollOffsetPx unchanged to flow.emit, suspending while that call does.
 */
suspend fun FloatEmitLambda(flow: FlowCollector<Float>, scrollOffsetPx: Float) { flow.emit(scrollOffsetPx) }
