@file:JvmName("PackedSizes")

package calendar.agenda

import androidx.compose.ui.unit.IntSize

/**
 * The packed value of a boxed [IntSize] (width in the high 32 bits, height in the low 32), for Java
 * callers: IntSize is a value class, and Java can neither unbox it nor read its packedValue.
 * IntSinkConsumer takes the low half, i.e. `onSizeChanged { state.intValue = it.height }` as in
 * DayViewKt.
 */
fun packedValue(size: Any): Long {
    val s = size as IntSize
    return (s.width.toLong() shl 32) or (s.height.toLong() and 0xFFFFFFFFL)
}
