/*
 * Writes delimiter-separated rows to a Writer and supplies the app's export folder. writeLine
 * delegates to writeValues with a comma separator and no custom quote, so fields are quoted only
 * where needed.
 */
package com.vallabex.collpy.helpers

import android.content.Context
import android.os.Environment

import java.io.File
import java.io.IOException
import java.io.Writer

object ExportHelper {

    @JvmStatic
    fun getExportDirectory(ctx: Context): File {
        // If getExternalFilesDir returns null, the parent path is null and the File becomes the
        // relative path "CollpyExports".
        val directory = File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path, "CollpyExports")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory
    }


    // Doubles any embedded quote characters
    private fun escapeCsvField(str: String): String {
        if (str.contains("\"")) {
            return str.replace("\"", "\"\"")
        }
        return str
    }

    @Throws(IOException::class)
    fun writeLine(w: Writer, values: List<String>) {
        writeValues(w, values)
    }

    @Throws(IOException::class)
    fun writeValues(w: Writer, values: List<String>, separator: Char = ',', customQuote: Char = ' ') {
        var first = true
        var actualSeparator = separator

        if (actualSeparator == ' ') {
            actualSeparator = ','
        }
        val stringBuilder = StringBuilder()
        for (value in values) {
            if (!first) {
                stringBuilder.append(actualSeparator)
            }
            if (customQuote == ' ') {
                // Fields holding the separator, a line break or a quote are wrapped in double quotes.
                if (value.contains(actualSeparator) || value.contains('\n') || value.contains('\r') || value.contains('"')) {
                    stringBuilder.append('"').append(escapeCsvField(value)).append('"')
                } else {
                    stringBuilder.append(value)
                }
            } else {
                // With a custom quote every field is wrapped; only double quotes inside the value
                // are doubled.
                stringBuilder.append(customQuote).append(escapeCsvField(value)).append(customQuote)
            }
            first = false
        }
        // Each row ends with a single "\n", whatever the platform.
        stringBuilder.append("\n")
        w.append(stringBuilder.toString())
    }

}
