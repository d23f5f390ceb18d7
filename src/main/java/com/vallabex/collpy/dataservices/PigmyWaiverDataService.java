/*
 * Gives callers a Context-based way into the pigmy waiver table. Each method gets the app-wide
 * DatabaseHelper through App.Companion, opens a readable or writable database, and passes the work
 * to PigmyWaiverSchema. The read methods return the schema's results as they are. getTotalWaiver
 * folds one customer's rows into a single summary object, and saveWaiver copies a model's fields
 * onto the column names that PigmyWaiverSchema.createTable defines.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.PigmyWaiver;

import java.util.List;

public class PigmyWaiverDataService {

    /**
     * A null or empty customerGuid makes queryByCustomer throw InvalidParameterException. The null
     * month asks for every month of the customer.
     */
    public static List<PigmyWaiver> getWaivers(Context context, String customerGuid) {
        DatabaseHelper helper = App.Companion.getDatabaseHelper(context);
        SQLiteDatabase readableDb = helper.getReadableDatabase();
        return PigmyWaiverSchema.queryByCustomer(readableDb, customerGuid, null);
    }

    public static PigmyWaiver getWaiverByGuid(Context context, String pigmyWaiverGuid) {
        DatabaseHelper helper = App.Companion.getDatabaseHelper(context);
        SQLiteDatabase readableDb = helper.getReadableDatabase();
        return PigmyWaiverSchema.findByGuid(readableDb, pigmyWaiverGuid);
    }

    /**
     * Builds a fresh summary rather than loading a stored row, so its id and pigmyWaiverGuid stay
     * unset and only the amount, customer, month and waiver name are filled.
     */
    public static PigmyWaiver getTotalWaiver(Context context, String customerGuid, Integer yearMonth) {
        PigmyWaiver waiver =  new PigmyWaiver();
        waiver.pigmyWaivedAmount = 0;
        waiver.customerGuid = customerGuid;
        waiver.yearMonth = yearMonth;

        DatabaseHelper helper = App.Companion.getDatabaseHelper(context);
        SQLiteDatabase readableDb = helper.getReadableDatabase();
        // A null, zero or negative yearMonth applies no month filter, so the total then covers all
        // of the customer's months.
        List<PigmyWaiver> waiverList = PigmyWaiverSchema.queryByCustomer(readableDb, customerGuid, yearMonth);

        if (waiverList != null) {
            for (PigmyWaiver w : waiverList) {
                waiver.pigmyWaivedAmount += w.pigmyWaivedAmount;
                // The amounts add up, so rows of 50 and 30 give 80. pigmyWaivedBy ends as the last
                // row's value, and with no rows it stays unset while the amount stays 0.
                waiver.pigmyWaivedBy = w.pigmyWaivedBy;
            }
        }

        return waiver;
    }

    public static long saveWaiver(Context context, PigmyWaiver waiver) {
        DatabaseHelper helper = App.Companion.getDatabaseHelper(context);
        SQLiteDatabase wdb = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("pigmyWaiverGuid", waiver.pigmyWaiverGuid);
        values.put("customerGuid", waiver.customerGuid);
        values.put("pigmyWaivedAmount", waiver.pigmyWaivedAmount);
        values.put("pigmyWaivedBy",waiver.pigmyWaivedBy);
        values.put("pigmyWaivedDate", waiver.pigmyWaivedDate);
        values.put("yearMonth",waiver.yearMonth);

        // Returns the new row id, or -1 when the insert fails.
        return PigmyWaiverSchema.insertRow(wdb, values);
    }
}
