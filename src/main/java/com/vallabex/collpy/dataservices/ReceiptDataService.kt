/*
 * Reads and writes pigmy receipt rows through ReceiptSchema, fetching the database from
 * App.getDatabaseHelper on every call and holding no state of its own. Query methods hand a
 * readable database to ReceiptSchema and either return its rows or fold their receivedAmount into
 * totals, some in memory here and some in SQL. Write methods build ContentValues with the same
 * column names; repayments land in the receipt table too, stored as negative amounts, so loops
 * here that add receivedAmount subtract them. Two methods are @Synchronized on this object, which
 * serializes them against each other but not against the other methods.
 */
package com.vallabex.collpy.dataservices

import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.LiveData
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.Repayment
import com.vallabex.collpy.printermodule.Constants
import java.util.Date
import java.util.UUID

object ReceiptDataService {

    /**
     * Measures the days from the customer's parsed dateOpened up to now; a null customer forwards
     * a null date string to DateHelper.parseDate.
     */
    private fun daysSinceOpened(customer: Customer?): Int {
        return DateHelper.daysBetween(
            DateHelper.parseDate(customer?.dateOpened),
            DateHelper.now()
        )
    }

    /**
     * Month-based counterpart of daysSinceOpened, used only for RD customers in
     * calculateDueAmount.
     */
    private fun monthsSinceOpened(customer: Customer?): Int {
        return DateHelper.monthsBetween(
            DateHelper.parseDate(customer?.dateOpened),
            DateHelper.now()
        )
    }

    fun calculateDueAmount(customer: Customer): Double {
        // Loan, pigmy and DC types multiply by the daysBetween count, RD by the monthsBetween
        // count, and any other type gives 0 periods.
        val periods = when (customer.customerType) {
            Constants.rdType -> monthsSinceOpened(customer)
            Constants.loanType, Constants.pigmyType, Constants.dcType -> daysSinceOpened(customer)
            else -> 0
        }
        // Only the last pigmyStructure entry sets the rate. For example, a last pigmyAmount of
        // 50.0 and a DC customer opened 20 days ago give 50.0 * 20 = 1000.0. An empty list makes
        // the index -1 and throws.
        val structures = customer.pigmyStructure
        return (structures[structures.size - 1].pigmyAmount * periods.toDouble())
    }

    /**
     * Sums the receipts already loaded on the customer object without touching the database; an
     * empty list gives 0.0.
     */
    fun totalReceived(customer: Customer): Double {
        return customer.pigmyReceipts.fold(0.0) { sum, element -> sum + element.receivedAmount }
    }

    fun hasReceipt(context: Context, receiptGuid: String): Boolean {
        return ReceiptSchema.existsByGuid(
            context, App.getDatabaseHelper(context).readableDatabase,
            receiptGuid
        )
    }

    fun listAgentReceiptsBetween(
        context: Context,
        collectionBoyGuid: String,
        fromDate: String,
        toDate: String
    ): List<PigmyReceipt> {
        return ReceiptSchema.findByTokenAndDateRange(
            App.getDatabaseHelper(context).readableDatabase,
            collectionBoyGuid,
            fromDate,
            toDate
        )
    }

    /**
     * Passes null as the customer filter, and returns whatever ReceiptSchema.findByCustomer yields
     * for it.
     */
    fun listAllReceipts(context: Context): List<PigmyReceipt> {
        return ReceiptSchema.findByCustomer(
            App.getDatabaseHelper(context).readableDatabase,
            null
        )
    }

    /**
     * Rows come from summarizeByYearMonth rather than raw receipts, and customerReceivedTotal adds
     * up exactly these rows.
     */
    fun listCustomerReceipts(context: Context, customerGuId: String): List<PigmyReceipt> {
        return ReceiptSchema.summarizeByYearMonth(
            App.getDatabaseHelper(context).readableDatabase,
            customerGuId
        )
    }

    fun listCustomerReceiptsForMonth(
        context: Context,
        customerGuId: String,
        yearMonth: Int?
    ): List<PigmyReceipt> {
        // Loads every receipt of the customer, then filters in memory below.
        val all = ReceiptSchema.findAllByCustomer(
            App.getDatabaseHelper(context).readableDatabase,
            customerGuId
        )
        val filtered = ArrayList<PigmyReceipt>()
        // Plain equality on the nullable Int, so a null yearMonth keeps only receipts whose
        // yearMonth is also null; no match gives an empty list.
        for (r in all) if (r.yearMonth == yearMonth) filtered.add(r)
        return filtered
    }

    fun observeAllReceipts(context: Context): LiveData<List<PigmyReceipt>> {
        return ReceiptSchema.getLiveByCustomer(
            App.getDatabaseHelper(context).readableDatabase,
            null
        )
    }

    /**
     * Synchronized on the ReceiptDataService object, so it never runs at the same time as
     * saveReceiptsAndMarkSynced.
     */
    @Synchronized
    fun formatDailyCollectionTotal(context: Context, date: Date): String {
        var total = 0f
        val todaysReceipts = ReceiptSchema.findByDate(
            App.getDatabaseHelper(context).readableDatabase,
            DateHelper.formatDate(date)
        )
        for (pigmyReceipt in todaysReceipts) {
            // For an agent login, receipts taken by any other receiverToken are left out, so an
            // agent sees only their own collection.
            if (CommonService.isAgent(context) &&
                pigmyReceipt.receiverToken != CommonService.getClientToken(context)
            ) continue
            // Re-checks the row's receivedDate string against the formatted date, so a row
            // returned by findByDate with a different receivedDate string is not counted.
            if (DateHelper.formatDate(date) == pigmyReceipt.receivedDate) {
                total += pigmyReceipt.receivedAmount
            }
        }
        // Accumulates in Float and prints two decimals in the default locale; receipts of 100.5
        // and 49.5 give "150.00".
        return String.format("%.2f", total)
    }

    fun collectionTotalBetween(
        context: Context,
        monthStartDate: String,
        monthLastDate: String
    ): Double {
        // ReceiptSchema's sum is widened to Double here; the date bounds are passed through
        // unchanged as strings.
        return ReceiptSchema.sumReceivedBetween(
            App.getDatabaseHelper(context).readableDatabase,
            monthStartDate,
            monthLastDate
        ).toDouble()
    }

    fun customerCollectionTotalBetween(
        context: Context,
        customerGuid: String,
        monthStartDate: String,
        monthLastDate: String
    ): Double {
        return ReceiptSchema.sumReceivedForCustomer(
            App.getDatabaseHelper(context).readableDatabase,
            customerGuid,
            monthStartDate,
            monthLastDate
        ).toDouble()
    }

    fun listReceiptsOnDate(context: Context, date: String): List<PigmyReceipt> {
        return ReceiptSchema.findByDateKey(App.getDatabaseHelper(context).readableDatabase, date)
    }

    fun listUnsyncedReceiptsOnDate(context: Context, date: String): List<PigmyReceipt> {
        return ReceiptSchema.findUnsynced(App.getDatabaseHelper(context).readableDatabase, date)
    }

    /**
     * Declared Float? but always returns a number, 0 when the customer has no summarized rows.
     */
    fun customerReceivedTotal(context: Context, customerGuid: String): Float? {
        var totalReceived = 0f
        for (pigmyReceipt in listCustomerReceipts(context, customerGuid)) {
            totalReceived += pigmyReceipt.receivedAmount
        }
        return totalReceived
    }

    fun listOtherAgentReceiptsBetween(
        context: Context,
        agents: List<Agent>,
        fromDate: String,
        toDate: String
    ): List<PigmyReceipt> {
        return ReceiptSchema.findExcludingAgents(
            App.getDatabaseHelper(context).readableDatabase,
            agents,
            fromDate,
            toDate
        )
    }

    fun receivedBeforeReceipt(
        context: Context,
        receivedDate: Date,
        currentPigmyReceipt: PigmyReceipt
    ): Float? {
        var totalReceived = 0f
        // Uses the full raw receipt list of the customer, not the year-month summary.
        val existingReceipts = listReceiptsForSync(context, currentPigmyReceipt.customerGuid)
        for (existingPigmyReceipt in existingReceipts) {
            // A receipt strictly earlier than receivedDate is always counted; a later or equal one
            // falls into the same-day check, and a later day is skipped. An unparseable
            // receivedDate throws on the !!.
            if (!DateHelper.parseDate(existingPigmyReceipt.receivedDate)!!.before(receivedDate)) {
                // Receipts of the same day count only if they were stored before the current one
                if (DateHelper.daysBetween(
                        DateHelper.parseDate(existingPigmyReceipt.receivedDate),
                        receivedDate
                    ) == 0
                ) {
                    // Among same-day rows, the current receipt and any row with an id equal or
                    // higher are skipped. With current id 10, a same-day row with id 8 adds its
                    // amount, while id 12 does not.
                    if (existingPigmyReceipt.receiptGuid == currentPigmyReceipt.receiptGuid) continue
                    else if (existingPigmyReceipt.id >= currentPigmyReceipt.id) continue
                } else continue
            }
            totalReceived += existingPigmyReceipt.receivedAmount
        }
        return totalReceived
    }

    fun listReceiptsForSync(context: Context, customerGuId: String): List<PigmyReceipt> {
        return ReceiptSchema.findAllByCustomer(
            App.getDatabaseHelper(context).readableDatabase,
            customerGuId
        )
    }

    /**
     * Unlike receivedBeforeReceipt, this keeps every same-day receipt and never compares ids; only
     * receipts on a later day are dropped. With receivedDate on the 5th, rows of the 4th and 5th
     * count, and rows of the 6th do not.
     */
    fun sumReceivedBefore(receipts: List<PigmyReceipt>, receivedDate: Date): Float? {
        var totalReceived = 0f
        for (existingReceipt in receipts) {
            if (!DateHelper.parseDate(existingReceipt.receivedDate)!!.before(receivedDate)) {
                if (DateHelper.daysBetween(
                        DateHelper.parseDate(existingReceipt.receivedDate),
                        receivedDate
                    ) != 0
                ) {
                    continue
                }
            }
            totalReceived += existingReceipt.receivedAmount
        }
        return totalReceived
    }

    fun transactedAmount(context: Context, agentToken: String, date: String): Double {
        return ReceiptSchema.sumReceivedOnDate(
            context,
            App.getDatabaseHelper(context).readableDatabase,
            agentToken,
            date
        ).toDouble()
    }

    fun hasTransactions(context: Context, agentToken: String, date: String): Boolean {
        return ReceiptSchema.existsOnDate(
            context,
            App.getDatabaseHelper(context).readableDatabase,
            agentToken,
            date
        )
    }

    /**
     * Inserts one receipt outside any transaction and returns the new row id.
     */
    fun saveReceipt(context: Context, pigmyReceipt: PigmyReceipt): Long {
        val db = App.getDatabaseHelper(context).writableDatabase
        val values = ContentValues()
        values.put("customerGuid", pigmyReceipt.customerGuid)
        values.put("pigmyAmount", pigmyReceipt.pigmyAmount)
        values.put("receiptGuid", pigmyReceipt.receiptGuid)
        // The receivedAmount column takes nowReceivedAmount, the amount of this collection, not
        // the receipt's receivedAmount field.
        values.put("receivedAmount", pigmyReceipt.nowReceivedAmount)
        values.put("receivedDate", pigmyReceipt.receivedDate)
        values.put("yearMonth", pigmyReceipt.yearMonth)
        values.put("receiverToken", pigmyReceipt.receiverToken)
        values.put("isSynced", pigmyReceipt.isSynced)
        values.put("reversedReceiptGuid", pigmyReceipt.reversedReceiptGuid)
        values.put("timestamp", pigmyReceipt.timestamp)
        values.put("dateKey", pigmyReceipt.dateKey)
        // The !! throws NullPointerException if insertRow yields null.
        return ReceiptSchema.insertRow(db,values)!!
    }

    /**
     * Stores a repayment as a receipt row: pigmyAmount 0, the repayment guid as receiptGuid, and
     * no reversedReceiptGuid.
     */
    fun saveRepayment(context: Context, repayment: Repayment): Long {
        val db = App.getDatabaseHelper(context).writableDatabase
        val values = ContentValues()
        values.put("customerGuid", repayment.customerGuid)
        values.put("pigmyAmount", 0)
        values.put("receiptGuid", repayment.repaymentGuid)
        // Negated so that sums of receivedAmount deduct it; a repayment of 500.0 is stored as
        // -500.0.
        values.put("receivedAmount", -repayment.nowRepaidAmount)
        values.put("receivedDate", repayment.repaymentDate)
        values.put("yearMonth", repayment.yearMonth)
        values.put("receiverToken", repayment.repayerToken)
        values.put("isSynced", repayment.isSynced)
        values.put("timestamp", repayment.timestamp)
        values.put("dateKey", repayment.dateKey)
        return ReceiptSchema.insertRow(db,values)!!
    }

    fun saveAllReceipts(context: Context, pigmyReceipts: List<PigmyReceipt>): Long {
        val db = App.getDatabaseHelper(context).writableDatabase
        // All inserts share one transaction, so the batch is kept or dropped as a whole.
        db.beginTransaction()
        var rowCount : Long = 0
        try {
            for (pigmyReceipt in pigmyReceipts) {
                val values = ContentValues()
                values.put("customerGuid", pigmyReceipt.customerGuid)
                values.put("pigmyAmount", pigmyReceipt.pigmyAmount)
                values.put("receiptGuid", pigmyReceipt.receiptGuid)
                values.put("receivedAmount", pigmyReceipt.nowReceivedAmount)
                values.put("receivedDate", pigmyReceipt.receivedDate)
                values.put("yearMonth", pigmyReceipt.yearMonth)
                values.put("receiverToken", pigmyReceipt.receiverToken)
                values.put("isSynced", pigmyReceipt.isSynced)
                values.put("reversedReceiptGuid", pigmyReceipt.reversedReceiptGuid)
                values.put("timestamp", pigmyReceipt.timestamp)
                values.put("dateKey", pigmyReceipt.dateKey)
                val newRowId = ReceiptSchema.insertRow(db, values)
                // Only rows with a positive id add to the returned count.
                if (newRowId > 0) rowCount++
            }

            db.setTransactionSuccessful()
        } catch (ignored: Exception) {
            // Any exception reports 0 rows. Because setTransactionSuccessful was not reached,
            // endTransaction rolls back the inserts already made.
            rowCount = 0
        } finally {
            db.endTransaction()
        }
        return rowCount
    }

    @Synchronized
    fun saveReceiptsAndMarkSynced(
        context: Context,
        pigmyReceipts: List<PigmyReceipt>,
        cboyGuid: String?
    ) {
        // Runs without a transaction: each insert stands alone, and insertRow results are ignored.
        val db = App.getDatabaseHelper(context).writableDatabase
        for (pigmyReceipt in pigmyReceipts) {
            val values = ContentValues()
            val syncedValues = ContentValues()

            // A null or blank guid is replaced with a random UUID, and it is written back onto the
            // caller's object, so the caller sees the new guid. The trim predicate also strips
            // control characters.
            if (pigmyReceipt.receiptGuid == null || pigmyReceipt.receiptGuid.trim { it <= ' ' }.isEmpty()) {
                pigmyReceipt.receiptGuid = UUID.randomUUID().toString()
            }
            values.put("receiptGuid", pigmyReceipt.receiptGuid)
            values.put("customerGuid", pigmyReceipt.customerGuid)
            values.put("yearMonth", pigmyReceipt.yearMonth)
            values.put("pigmyAmount", pigmyReceipt.pigmyAmount)
            // isSynced is copied from the receipt as given; this method does not set it.
            values.put("isSynced", pigmyReceipt.isSynced)
            values.put("receivedAmount", pigmyReceipt.nowReceivedAmount)
            values.put("receivedDate", pigmyReceipt.receivedDate)
            values.put("receiverToken", pigmyReceipt.receiverToken)
            values.put("reversedReceiptGuid", pigmyReceipt.reversedReceiptGuid)
            values.put("timestamp", pigmyReceipt.timestamp)
            values.put("dateKey", pigmyReceipt.dateKey)
            ReceiptSchema.insertRow(db,values)

            // With a non-null cboyGuid, a second row in SyncedReceiptSchema links the receipt guid
            // to that guid; with null, only the receipt row is written.
            if(cboyGuid != null) {
                syncedValues.put("receiptGuid", pigmyReceipt.receiptGuid)
                syncedValues.put("cboyGuid", cboyGuid)
                SyncedReceiptSchema.insertSyncedReceipt(db, syncedValues)
            }
        }
    }
}
