package com.vallabex.andurbcloudmodule

import android.util.DisplayMetrics

// Lower-cases each space-separated word and capitalizes its first letter.
fun String.normalizeSpacedWords(): String {
    // "hELLO wORLD" becomes "Hello World". Repeated spaces keep their empty pieces, so spacing is
    // preserved.
    return this.split(" ").map { s -> s.lowercase().capitalize() }.joinToString(" ")
}

/**
 * Truncates, e.g. 10 dp at density 1.5 gives 15 px.
 */
fun Int.dpToPx(displayMetrics: DisplayMetrics) = (this * displayMetrics.density).toInt()
