/*
 * Handles stored loan recoveries for the app. Most methods take the shared database helper from
 * App, pass a readable or writable handle to RecoverySchema, and return its lists, totals or flags
 * unchanged. A few methods work in memory instead: they sum a customer's loanRecoveries, filter by
 * yearMonth, build a daily total string, or add up amounts dated before or on a given date. Writes
 * copy LoanRecovery fields into ContentValues. saveRecoveries also fills in a missing GUID and,
 * when given a cboyGuid, records the pair in SyncedRecoverySchema. The class holds no fields, and
 * saveRecoveries is synchronized on the instance.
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
import com.vallabex.collpy.models.LoanRecovery
import java.util.Date
import java.util.UUID

class RecoveryDataService{
    /**
     * Counts the days from the customer's parsed dateOpened to now, as DateHelper.daysBetween
     * measures them; a null customer passes null on to DateHelper.parseDate.
     */
    private fun daysSinceOpened(customer: Customer?): Int {
        return DateHelper.daysBetween(DateHelper.parseDate(customer?.dateOpened), DateHelper.now())
    }

    /**
     * Returns the loanAmount of the last entry in loanStructure as a Double. loanStructure must
     * not be empty: with no entries, index size-1 is -1 and the lookup throws.
     */
    fun getLastLoanAmount(customer: Customer): Double{
        daysSinceOpened(customer)
        return customer.loanStructure[customer.loanStructure.size-1].loanAmount.toDouble()

    }
    /**
     * Adds recoveredAmount over every entry in customer.loanRecoveries without touching the
     * database; an empty list gives 0.0, and recoveries of 150 and 250 give 400.0.
     */
    fun getTotalRecoveredAmount(customer: Customer): Double {

        var totalRecoveredAmount = 0.0
        for (loanRecovery in customer.loanRecoveries){
            totalRecoveredAmount += loanRecovery.recoveredAmount
        }

        return totalRecoveredAmount
    }

    /**
     * True when RecoverySchema finds a stored row with this recoveryGuid.
     */
    fun hasRecovery(context: Context, recoveryGuid: String): Boolean {
        return RecoverySchema.existsByRecoveryGuid(
            context,
            App.getDatabaseHelper(context).readableDatabase,
            recoveryGuid
        )
    }

    fun getRecoveriesForAgent(
        context: Context,
        collectionBoyGuid: String,
        fromDate: String,
        toDate: String
    ): List<LoanRecovery> {
        // Returns recoveries received by the given collection boy between fromDate and toDate; the
        // date format and whether the bounds are inclusive are set by RecoverySchema.
        return RecoverySchema.getRecoveriesByReceiverAndDateRange(
            App.getDatabaseHelper(context).readableDatabase, collectionBoyGuid, fromDate, toDate)
    }

    fun getAllRecoveries(context: Context): List<LoanRecovery> {
        // A null customer filter asks RecoverySchema for the recoveries of every customer.
        return RecoverySchema.getRecoveriesByCustomerOrAll(App.getDatabaseHelper(context).readableDatabase, null)
    }

    fun getRecoveriesForCustomer(context: Context, customerGuId: String): List<LoanRecovery> {
        return RecoverySchema.getMergedRecoveriesByCustomer(App.getDatabaseHelper(context).readableDatabase ,customerGuId)
    }

    fun getRecoveriesForCustomerByMonth(
        context: Context,
        customerGuId: String,
        yearMonth: Int?
    ): List<LoanRecovery> {
        // Loads all of the customer's recoveries and filters them here, so a yearMonth with no
        // match gives an empty list, and a null yearMonth matches no recovery whose yearMonth is
        // set.
        val recoveries = RecoverySchema.getCustomerRecoveries(App.getDatabaseHelper(context).readableDatabase, customerGuId)
        val monthRecoveries = mutableListOf<LoanRecovery>()
        for(recovery in recoveries)
        {
            if(recovery.yearMonth==yearMonth) {
                monthRecoveries.add(recovery)
            }
        }
        return  monthRecoveries
    }

    fun getAllRecoveriesLiveData(context: Context): LiveData<List<LoanRecovery>> {
        // Runs the same all-customers query as getAllRecoveries, with a null filter, but returns
        // LiveData.
        return RecoverySchema.getRecoveriesByCustomerLive(App.getDatabaseHelper(context).readableDatabase, null)
    }

    /**
     * Sums one day's recoveredAmount and formats it with two decimals, so 120.5 and 79.5 give
     * "200.00". Rows are fetched by the formatted date as dateKey and then checked again against
     * recoveryDate, so a row counts only when both match.
     */
    fun getDailyTotalText(context: Context, date: Date): String {
        var totalAmount = 0.0f
        val todayRecoveries = RecoverySchema.getRecoveriesByDateKey(App.getDatabaseHelper(context).readableDatabase, DateHelper.formatDate(date))
        for(recovery in todayRecoveries) {
            // Agents only count the recoveries they received themselves
            if(CommonService.isAgent(context) && recovery.receiverToken != CommonService.getClientToken(context)){
             continue
            }
            if(DateHelper.formatDate(date) == recovery.recoveryDate) {
                totalAmount += recovery.recoveredAmount
            }
        }
        // "%.2f" formats in the default locale, so the decimal separator follows the device
        // setting.
        return "%.2f".format(totalAmount)
    }

    fun getCollectionTotalForMonth(context: Context, monthStartDate: String, monthLastDate: String): Double {
        // Totals across all customers and receivers; the customer variant below adds customerGuid
        // as a filter.
        return RecoverySchema.getTotalRecoveredBetween(
            App.getDatabaseHelper(context).readableDatabase,
            monthStartDate,
            monthLastDate
        )
    }

    fun getCustomerCollectionTotalForMonth(
        context: Context,
        customerGuid: String,
        monthStartDate: String,
        monthLastDate: String
    ): Double {
        return RecoverySchema.getTotalRecoveredByCustomerBetween(
            App.getDatabaseHelper(context).readableDatabase,
            customerGuid,
            monthStartDate,
            monthLastDate
        )
    }

    fun getRecoveriesForDate(context: Context, date: String): List<LoanRecovery> {
        return RecoverySchema.getRecoveriesByDay(App.getDatabaseHelper(context).readableDatabase, date)
    }

    fun getUnsyncedRecoveriesForDate(
        context: Context,
        date: String
    ): List<LoanRecovery> {
        // Returns only rows that RecoverySchema treats as unsynced for that date, based on the
        // isSynced column that both insert paths write.
        return RecoverySchema.getUnsyncedRecoveriesByDate(
            App.getDatabaseHelper(context).readableDatabase,
            date
        )
    }

    fun getOtherAgentRecoveries2(context: Context, agents: List<Agent>, fromDate: String, toDate: String): List<LoanRecovery> {
        // Returns recoveries in the date range whose receiver is none of the given agents.
        return RecoverySchema.getRecoveriesExcludingAgents(App.getDatabaseHelper(context).readableDatabase,agents, fromDate, toDate)
    }

    /**
     * Gives the running total of a customer's recoveries before the current one: rows from earlier
     * days, plus same-day rows with a lower id, never the current row itself. With id 3
     * (yesterday, 100), id 5 (today, 40) and id 7 (today, 60), and id 7 current, the result is
     * 140.
     */
    fun getCumulativeRecoveredAmount(
        context: Context,
        recoveryDate: Date,
        currentLoanRecovery: LoanRecovery
    ): Float? {
        var amount = 0.0f
        val customerGuid: String = currentLoanRecovery.customerGuid
        val recoveries = getRecoveriesForSync2(context, customerGuid)

        for (rec in recoveries) {
            // If parseDate returns null for any row, the !! throws and the whole sum fails.
            val d = DateHelper.parseDate(rec.recoveryDate)!!
            // Any row whose parsed date is before recoveryDate is counted here without the id
            // check. So if recoveryDate carries a later time of day, same-day rows are counted on
            // this line.
            if (d.before(recoveryDate)) {
                amount += rec.recoveredAmount
                continue
            }

            // Same-day recoveries count only when recorded before the current one
            if (DateHelper.daysBetween(DateHelper.parseDate(rec.recoveryDate), recoveryDate) == 0) {
                if (rec.recoveryGuid == currentLoanRecovery.recoveryGuid) continue

                // A lower row id counts as recorded earlier within the same day.
                if (rec.id < currentLoanRecovery.id) {
                    amount += rec.recoveredAmount
                }
            }
        }
        return amount
    }


    /**
     * Sums the given receipts dated before recoveryDate or on the same day, including all same-day
     * rows. Unlike getCumulativeRecoveredAmount, it neither loads from the database nor leaves any
     * row out: 100 yesterday plus 40 and 60 today give 200 for today.
     */
    fun sumAmountUpTo(
        receipts: List<LoanRecovery>,
        recoveryDate: Date
    ): Float? {
        var amount = 0f

        for (rec in receipts) {
            val d = DateHelper.parseDate(rec.recoveryDate)!!
            if (d.before(recoveryDate)) {
                amount += rec.recoveredAmount
            } else if (DateHelper.daysBetween(DateHelper.parseDate(rec.recoveryDate), recoveryDate) == 0) {
                amount += rec.recoveredAmount
            }
        }

        return amount
    }

    fun getRecoveriesForSync2(context: Context,customerGuId: String): List<LoanRecovery> {
        // Returns the customer's recoveries straight from getCustomerRecoveries;
        // getCumulativeRecoveredAmount reads through this method.
        return RecoverySchema.getCustomerRecoveries(App.getDatabaseHelper(context).readableDatabase,customerGuId)
    }

    /**
     * Uses the same inclusion rule as sumAmountUpTo, written as one combined condition.
     */
    fun sumAmountOnOrBefore(
        recoveries: List<LoanRecovery>,
        recoveryDate: Date
    ): Float? {
        var amount = 0.0f
        for (rec in recoveries) {
            val d = DateHelper.parseDate(rec.recoveryDate)!!
            if (d.before(recoveryDate) || DateHelper.daysBetween(DateHelper.parseDate(rec.recoveryDate), recoveryDate) == 0) {
                amount += rec.recoveredAmount
            }
        }
        return amount
    }

    fun getAgentTransactedAmount(context: Context, agentToken: String, date: String): Double {
        // Totals what one receiver took on one date; context goes to RecoverySchema along with the
        // database.
        return RecoverySchema.getTotalRecoveredByReceiverOnDate(context, App.getDatabaseHelper(context).readableDatabase, agentToken, date)
    }


    fun hasAgentTransaction(context: Context, agentToken: String, date: String): Boolean {
        return RecoverySchema.existsByReceiverOnDate(context, App.getDatabaseHelper(context).readableDatabase, agentToken, date)
    }

    /**
     * Writes one row and returns its new id from RecoverySchema. The stored recoveredAmount comes
     * from nowRecoveredAmount, and the GUID is stored as given, without the blank check in
     * saveRecoveries. The !! throws if RecoverySchema returns null.
     */
    fun insertRecovery(context: Context, loanRecovery: LoanRecovery): Long {
        val db = App.getDatabaseHelper(context).writableDatabase
        val values = ContentValues()
        values.put("customerGuid", loanRecovery.customerGuid)
        values.put("loanAmount", loanRecovery.loanAmount)
        values.put("emiAmount", loanRecovery.emiAmount)
        values.put("recoveryGuid", loanRecovery.recoveryGuid)
        values.put("recoveredAmount", loanRecovery.nowRecoveredAmount)
        values.put("recoveryDate", loanRecovery.recoveryDate)
        values.put("yearMonth", loanRecovery.yearMonth)
        values.put("receiverToken", loanRecovery.receiverToken)
        values.put("isSynced", loanRecovery.isSynced)
        values.put("timestamp", loanRecovery.timestamp)
        values.put("dateKey", loanRecovery.dateKey)
        values.put("reversedRecoveryGuid", loanRecovery.reversedRecoveryGuid)
        return RecoverySchema.insertRecovery(db, values)!!
    }

    @Synchronized
    fun saveRecoveries(context: Context, loanRecoveries: List<LoanRecovery>, cboyGuid: String?) {
        val db = App.getDatabaseHelper(context).writableDatabase
        for (loanRecovery in loanRecoveries) {
            val values = ContentValues()
            val valuesLRSync = ContentValues()
            // A missing or blank GUID is replaced by a freshly generated one
            if (loanRecovery.recoveryGuid != null) {
               val guid  = loanRecovery.recoveryGuid
                // The predicate it <= ' ' trims spaces and control characters, so a GUID of only
                // whitespace counts as blank. A generated GUID is written back to the caller's
                // LoanRecovery object.
                if (guid.trim { it <= ' ' }.isEmpty()) {
                    loanRecovery.recoveryGuid = (UUID.randomUUID().toString())
                }
            } else {
                loanRecovery.recoveryGuid = (UUID.randomUUID().toString())
            }
            values.put("recoveryGuid", loanRecovery.recoveryGuid)
            values.put("customerGuid", loanRecovery.customerGuid)
            values.put("yearMonth", loanRecovery.yearMonth)
            values.put("loanAmount", loanRecovery.loanAmount)
            values.put("emiAmount", loanRecovery.emiAmount)
            values.put("isSynced", loanRecovery.isSynced)
            values.put("recoveredAmount", loanRecovery.nowRecoveredAmount)
            values.put("recoveryDate", loanRecovery.recoveryDate)
            values.put("receiverToken", loanRecovery.receiverToken)
            values.put("timestamp", loanRecovery.timestamp)
            values.put("dateKey", loanRecovery.dateKey)
            values.put("reversedRecoveryGuid", loanRecovery.reversedRecoveryGuid)
            // The insert result is ignored here, unlike in insertRecovery.
            RecoverySchema.insertRecovery(db, values)
            // With a cboyGuid, each recovery is linked to it in SyncedRecoverySchema under the
            // same, possibly newly generated, GUID; a null cboyGuid skips this.
            if (cboyGuid != null) {
                valuesLRSync.put("recoveryGuid", loanRecovery.recoveryGuid)
                valuesLRSync.put("cboyGuid", cboyGuid)
                SyncedRecoverySchema.insertSyncedRecovery(db, valuesLRSync)
            }
        }
    }

}
