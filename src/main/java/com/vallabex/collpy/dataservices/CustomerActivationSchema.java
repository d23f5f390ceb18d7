/*
 * Stores customer activation and deactivation events as rows in CustomerActivation and reads back
 * the most recent one for a customer. Each insert from CustomerDataService sets only one of the
 * two date columns, so the newest row shows whether the last event was an activation or a
 * deactivation.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.CustomerActivation;

public class CustomerActivationSchema {

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE_CUSTOMERACTIVATION = "CREATE TABLE " + "CustomerActivation" +
                " (id INTEGER PRIMARY KEY autoincrement , "
                + "customerGuid" + " TEXT NOT NULL," + "activationDate" + " TEXT,"+"deActivationDate"+ " TEXT"+")";
        db.execSQL(CREATE_TABLE_CUSTOMERACTIVATION);
    }

    public static CustomerActivation queryLatestActivation(SQLiteDatabase db, String customerGuid) {
        // Created up front, so when no row matches the caller gets an object with default fields
        // instead of null.
        CustomerActivation customerActivation = new CustomerActivation();
        String selectQuery = null;
        String[] selectionArgs = null;
        if(customerGuid != null && !customerGuid.isEmpty()) {
            // ORDER BY id DESC with LIMIT 1 picks the newest event: if an activation went in as id
            // 3 and a deactivation as id 4, row 4 comes back with activationDate null.
            selectQuery = "SELECT * FROM CustomerActivation WHERE customerGuid"
                    + " = ?"
                    + " ORDER BY " + "id" + " DESC"
                    + " LIMIT 1";
            selectionArgs = new String[]{customerGuid};
        }
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        while (cursor.moveToNext()) {
            customerActivation.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            customerActivation.customerGuid = cursor.getString(cursor.getColumnIndexOrThrow("customerGuid"));
            customerActivation.activationDate = cursor.getString(cursor.getColumnIndexOrThrow("activationDate"));
            customerActivation.deActivationDate = cursor.getString(cursor.getColumnIndexOrThrow("deActivationDate"));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return customerActivation;
    }

    public static Long insertActivation(SQLiteDatabase db, ContentValues values) {
        // -1 means failure, whether it comes from insert itself or from a caught exception.
        Long customerActivationId = -1L;
        try {
            customerActivationId = db.insert("CustomerActivation", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
        }
        catch (Exception e){
            e.getMessage().toString();
        }
        return customerActivationId;
    }

}
