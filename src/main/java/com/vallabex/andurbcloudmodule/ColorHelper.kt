/*
 * Reads a colour attribute from the given context's theme.
 */
package com.vallabex.andurbcloudmodule

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ColorInt

class ColorHelper {
    companion object {
        @ColorInt fun getThemeColor(context: Context, attr:Int):Int {
            val typedValue = TypedValue()
            val theme = context.theme
            // Follows references to the final value; an unresolved attribute yields 0.
            theme.resolveAttribute(attr, typedValue, true)
            return typedValue.data
        }
    }
}
