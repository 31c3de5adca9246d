package app.theme

/** The name some screens import the theme's text styles under. */
typealias AppTypography = Typography
