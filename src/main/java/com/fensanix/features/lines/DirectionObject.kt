package com.fensanix.features.lines

/**
 * A direction of a line: its href and the text it shows.
 */
data class DirectionObject(val href: String, val name: String)
