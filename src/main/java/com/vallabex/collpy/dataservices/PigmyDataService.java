/*
 * Builds ContentValues from a Pigmy and hands them to PigmySchema to insert into CustomerPigmy,
 * and deletes a customer's pigmy rows; both use the writable database from App's helper.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Pigmy;

public class PigmyDataService {

    public static long insertPigmy(Context context, Pigmy pigmy) {

        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("customerGuid", pigmy.customerGuid);
        values.put("pigmyAmount", pigmy.pigmyAmount);
        values.put("startMonth", pigmy.startMonth);
        values.put("endMonth", pigmy.endMonth);
        values.put("isActive", pigmy.isActive);

        // Insert the new row, returning the primary key value of the new row
       return PigmySchema.insertPigmy(db, values);
    }

    /**
     * Errors are absorbed inside PigmySchema.deletePigmiesByGuid, so this returns normally whether
     * or not rows were removed.
     */
    public static void deletePigmiesByGuid(Context context, String guid) {
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();
        PigmySchema.deletePigmiesByGuid(db, guid);
    }
}
