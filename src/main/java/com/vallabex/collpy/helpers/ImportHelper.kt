package com.vallabex.collpy.helpers

import android.content.Context
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.PigmyDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Pigmy
import com.vallabex.collpy.models.PigmyReceipt
import java.io.File
import java.util.UUID

class ImportHelper(private val context: Context ) {

    private val separator: String = ","
    private val pctxFilePath = Constants.importDirectory + File.separator + "PCTX.txt"
    private val codeIndex = 1
    private val accountIndex = 2
    private val nameIndex = 3
    private val mobileIndex = 4
    private val amountIndex = 5
    private val dateIndex = 6
    private val closingIndex = 7
    private var idCounter = 1000000000


    /**
     * Wipes all customer data, then imports only 8-column lines. Returns countLines plus every
     * 8-column line, including lines whose first column is not 1.
     */
    private fun importRecords(records: List<String>, countLines: Int): Int {

        var count = countLines
        // The first column and amount of each 8-column line are parsed first, so a malformed
        // line throws before anything is cleared.
        for (record in records) {
            val values = record.removeSuffix(separator).split(separator)
            if (values.size == 8 && values[0].trim().toInt() == 1)
                values[amountIndex].trim().toDouble()
        }
        // Runs before any line is imported, so an import replaces existing data, and even an empty
        // list clears it.
        CustomerDataService.clearAllData(context)
        for (record in records) {
            // Drops one trailing comma so "1,a,b,c,d,5,e,f," splits into 8 values rather than 9,
            // which would be skipped.
            val line = record.removeSuffix(separator)
            val values = line.split(separator)
            // Only lines with exactly 8 columns are imported
            if (values.size == 8) {
                importLine(values)
                count++
            }
        }
        return count
    }

    private fun importLine(transactions: List<String>) {

        // The first column selects the line kind, and only 1 is imported. A non-numeric value
        // was already rejected before the data was cleared.
        val ti = transactions[0].trim().toInt()
        if (ti == 1)
            importTransaction(transactions)

    }

    fun importFile(returnFile: File): Int {

        var count = 0
        val records = returnFile.readLines()
        return importRecords(records, count)

    }

    fun importRecordList(records: List<String>): Int {

        var count = 0
        return importRecords(records, count)

    }

    /**
     * Creates a customer, a pigmy and a receipt, all linked by customerGuid. The amount column
     * feeds all three, and a non-numeric amount throws.
     */
    fun importTransaction(transactionLine: List<String>) {

        idCounter++

        val customer = Customer()
        customer.customerGuid = UUID.randomUUID().toString()
        customer.customerType = 1
        customer.customerCode = transactionLine[codeIndex].trim()
        customer.accountNumber = transactionLine[accountIndex].trim()
        customer.fullName = transactionLine[nameIndex].trim()
        customer.mobileNumber = transactionLine[mobileIndex].trim()
        customer.dateOpened = DateHelper.today()
        customer.dateClosing = transactionLine[closingIndex].trim()
        customer.isActive = true

        CustomerDataService.insertCustomer(context, customer)

        val pigmy = Pigmy()
        pigmy.customerGuid = customer.customerGuid
        pigmy.pigmyAmount = transactionLine[amountIndex].trim().toDouble()
        pigmy.startMonth = DateHelper.getCurrentYearMonthKey()
        pigmy.endMonth = 209912
        pigmy.isActive = true
        val pigmyId = PigmyDataService.insertPigmy(context, pigmy)
        pigmy.id = pigmyId


        val pigmyReceipt = PigmyReceipt()
        pigmyReceipt.receiptGuid = UUID.randomUUID().toString()
        pigmyReceipt.receivedDate = DateHelper.formatDate(DateHelper.parseDate(transactionLine[dateIndex]))
        // A date ending in "/00" gets "/00" replaced by "/20"
        if (pigmyReceipt.receivedDate.trim().endsWith("/00"))
            // replace rewrites every "/00" in the string, not only the final one.
            pigmyReceipt.receivedDate = pigmyReceipt.receivedDate.replace("/00", "/20")

        pigmyReceipt.nowReceivedAmount = transactionLine[amountIndex].trim().toFloat()
        pigmyReceipt.customerGuid = customer.customerGuid
        // Must come after the "/00" adjustment so the month key uses the adjusted date.
        pigmyReceipt.yearMonth = DateHelper.getYearMonthKey(DateHelper.parseDate(pigmyReceipt.receivedDate))
        pigmyReceipt.pigmyAmount = transactionLine[amountIndex].trim().toDouble()
        pigmyReceipt.receiverToken = "IMPORTED"
        // The range and date queries read dateKey (yyyyMMdd), as for a receipt taken on the screen.
        pigmyReceipt.timestamp = DateHelper.timestampId()
        pigmyReceipt.dateKey = DateHelper.convertToIsoDate(pigmyReceipt.receivedDate).replace("-", "").toLong()
        pigmyReceipt.isSynced = Constants.noneStatus
        pigmyReceipt.id = ReceiptDataService.saveReceipt(context, pigmyReceipt)

    }


}
