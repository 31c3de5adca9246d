package app.recovery

/** How a form message under a field reads: as a problem or as good news. */
enum class LabelStyle { WRONG, FINE }
