package app.glance.ui

import kotlin.math.abs

class DraggableAnchors<T>(val anchors: Map<T, Float>) {
    /**
     * @return The position of the provided [anchor], or [Float.NaN] if it does not exist.
     */
    fun positionOf(anchor: T): Float = anchors[anchor] ?: Float.NaN

    /**
     * @return The smallest anchor, or [Float.NaN] if the anchors are empty.
     */
    fun minAnchor(): Float = anchors.values.minOrNull() ?: Float.NaN

    /**
     * @return The closest anchor to [position].
     */
    fun closestAnchor(position: Float): T? =
        anchors.entries.minByOrNull { abs(position - it.value) }?.key

    /** @return The closest anchor to [position] in the direction of the drag.
     */
    fun closestAnchor(
        position: Float,
        searchUpwards: Boolean
    ): T? =
        anchors.entries.minByOrNull {
            // Anchors behind the drag get infinity, so they lose. For example, with position 50,
            // anchors 0 and 100, and searchUpwards, the result is 100. If every anchor is behind,
            // the first entry is still returned.
            val offsetDistance = if (searchUpwards) it.value - position else position - it.value
            if (offsetDistance < 0F) Float.POSITIVE_INFINITY else offsetDistance
        }?.key

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DraggableAnchors<*>) return false
        return this.anchors == other.anchors
    }

    /**
     * Uses only anchors, matching equals.
     */
    override fun hashCode(): Int = anchors.hashCode() * 31

    override fun toString(): String = "MapDraggableAnchors($anchors)"
}
