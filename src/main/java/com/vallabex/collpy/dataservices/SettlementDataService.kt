/*
 * Reads and writes settlements through SettlementsSchema using the app's shared database helper.
 * Saving copies every Settlement field except id into ContentValues, and reading returns the
 * latest settlement for a receiver on a date.
 */
package com.vallabex.collpy.dataservices

import android.content.ContentValues
import android.content.Context
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Settlement

class SettlementDataService {
    fun getSettlement(context: Context, settlerGuid: String, date: String): Settlement {
        return SettlementsSchema.getSettlement(App.getDatabaseHelper(context).readableDatabase, settlerGuid, date)
    }

    /**
     * Returns the new row id, or -1 when the insert fails; id is left to the table's
     * autoincrement.
     */
    fun saveSettlement(context: Context, settlement: Settlement): Long {
        val db = App.getDatabaseHelper(context).writableDatabase
        val values = ContentValues()
        values.put("settlementGuid", settlement.settlementGuid)
        values.put("receiverGuid", settlement.receiverGuid)
        values.put("collectedAmount", settlement.collectedAmount)
        values.put("settledAmount", settlement.settledAmount)
        values.put("settlementNotes", settlement.settlementNotes)
        values.put("settlementDate", settlement.settlementDate)
        values.put("settlementTime", settlement.settlementTime)


        return SettlementsSchema.insertSettlement(db, values)
    }
}
