package com.fensanix.framework.util

/** A distance in metres as text: metres under a kilometre, else kilometres to one decimal. */
fun Int.asDistanceString(): String = if (this < 1000) "$this m" else "%.1f km".format(this / 1000.0)
