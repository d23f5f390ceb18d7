/*
 * Finds an agent's sync file in the app's private "syncfiles" directory and shows a date picker
 * that writes the chosen day into a TextView as dd/MM/yyyy. Both lookup methods build the same
 * expected name from the agent token and scan the directory for an exact match. The picker opens
 * on today and is bounded only by the limits the caller passes.
 */
package com.vallabex.collpy.helpers

import android.app.DatePickerDialog
import android.content.Context
import android.content.ContextWrapper
import android.widget.DatePicker
import android.widget.TextView
import com.vallabex.andurbcloudmodule.DateHelper
import java.io.File
import java.util.Calendar

class UIHelper {

    companion object {

        fun findSyncFile(context: Context, agentToken: String): File? {

            val cw = ContextWrapper(context)
            // getDir creates the directory when it is missing; listFiles gives null if it cannot
            // be read, and then the result is null.
            val syncFilesDirectory = cw.getDir("syncfiles", Context.MODE_PRIVATE)
            var file: File? = syncFilesDirectory.listFiles()?.let {
                for (item: File in it) {
                    // The expected name is the trimmed token with hyphens, underscores and colons
                    // removed, plus ".txt", so " ab-1_c:d " matches "ab1cd.txt"; the comparison is
                    // case-sensitive.
                    if (item.name == "${agentToken.trim()
                                .replace("-", "")
                                .replace("_", "")
                                .replace(":", "")}.txt"
                    ) {
                        // Leaves the let block with the first match, so later files with the same
                        // name are not looked at.
                        return@let item
                    }
                }
                return@let null
            }

            return file

        }

        fun hasSyncFile(context: Context, agentToken: String): Boolean {

            val cw = ContextWrapper(context)
            val syncFilesDirectory = cw.getDir("syncfiles", Context.MODE_PRIVATE)
            var file: File? = syncFilesDirectory.listFiles()?.let {
                for (item: File in it) {
                    if (item.name == "${agentToken.trim()
                                .replace("-", "")
                                .replace("_", "")
                                .replace(":", "")}.txt"
                    ) {
                        return@let item
                    }
                }
                return@let null
            }

            // Repeats the scan in findSyncFile and only reports whether a match was found.
            return file != null

        }

        private fun padZero(day: String): String {
            // Pads only a single character, so "7" becomes "07" and "12" stays as it is.
            return if (day.length == 1) "0" + day else day
        }


        private fun updateDateText(
            birthOnTextView: TextView,
            view: DatePicker,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            val day = padZero(dayOfMonth.toString())
            // DatePicker months start at 0, so month index 2 becomes "03".
            val month = padZero((month + 1).toString())
            val year = year.toString()
            // Day 5 and month index 2 give "05/03/" followed by the four-digit year.
            birthOnTextView.text = "$day/$month/$year"
        }

        fun <T : TextView> showDatePicker(
            view: T,
            minDate: String? = null,
            maxDate: String? = null
        ) {


            val myCalendar = Calendar.getInstance()
            myCalendar.time = DateHelper.parseDate(DateHelper.today())

            val datePickerDialog = DatePickerDialog(view.context,
                { picker, year, month, dayOfMonth ->
                    updateDateText(
                        view,
                        picker,
                        year,
                        month,
                        dayOfMonth
                    )
                },
                DateHelper.getYearOf(DateHelper.today()),
                DateHelper.getMonthIndex(DateHelper.now()),
                DateHelper.getDayOfMonth(DateHelper.today())
            )


            // A limit is applied only when its string is non-null, as the parsed date in
            // milliseconds.
            val calMin = Calendar.getInstance()
            calMin.time = DateHelper.parseDate(minDate)
            val calMax = Calendar.getInstance()
            calMax.time = DateHelper.parseDate(maxDate)

            if (minDate != null)
                datePickerDialog.datePicker.minDate =
                    calMin.timeInMillis
            if (maxDate != null)
                datePickerDialog.datePicker.maxDate =
                    calMax.timeInMillis


            datePickerDialog.show()
        }
    }

}
