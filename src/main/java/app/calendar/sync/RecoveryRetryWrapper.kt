package app.calendar.sync

import me.galvoza.calendar.core.RecoveryException
import me.galvoza.calendar.data.ApiException

/**
 * Runs a view-model step. The plain form rewords [RecoveryException] and
 * [ApiException] failures through [CalendarViewModel.describeError]; the other
 * form calls the block with the view model and returns its result.
 */
internal class RecoveryRetryWrapper private constructor(
    private val mode: Int,
    private val block: Any,
    private val viewModel: CalendarViewModel,
) {
    /**
     * Mode 0: the plain block, with errors reworded.
     */
    constructor(block: suspend () -> Unit, viewModel: CalendarViewModel) : this(0, block, viewModel)

    constructor(block: suspend (CalendarViewModel) -> Any?, viewModel: CalendarViewModel) : this(1, block, viewModel)

    /**
     * Each mode is set only by the constructor taking that block type, so the casts match.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Any? = when (mode) {
        0 -> {
            try {
                (block as suspend () -> Unit)()
            } catch (e: RecoveryException) {
                // A RecoveryException's reason becomes an ApiException without a status.
                throw ApiException(viewModel.translate(e.said))
            } catch (e: ApiException) {
                // A null message is described as an empty string; the original status is kept.
                throw ApiException(viewModel.translate(e.message ?: ""), e.reason)
            }
            Unit
        }
        else -> (block as suspend (CalendarViewModel) -> Any?)(viewModel)
    }
}
