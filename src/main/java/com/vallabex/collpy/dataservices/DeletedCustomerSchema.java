/*
 * Keeps a DeletedCustomers table holding a customer's guid, name, code and type, and inserts rows
 * into it, reporting a failed insert as an exception rather than as a return value.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DeletedCustomerSchema {

    public static void createDeletedCustomersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DeletedCustomers (id INTEGER PRIMARY KEY autoincrement , " +
                "CustomerGuid TEXT,fullName TEXT,customerCode TEXT,customerType INTEGER " +
                ")");
    }

    public static Long insertDeletedCustomer(SQLiteDatabase db, ContentValues values) {

        long newRowId = 0;
        try {
            newRowId = db.insert("DeletedCustomers", null, values);

            // insert returns -1 on failure; any id of 0 or less is turned into an SQLException for
            // the caller.
            if (newRowId <= 0) {
                throw new SQLException("Record not created.");
            }

        } catch (SQLException e) {
            throw e;
        } catch (Exception e2) {
            throw e2;
        }
        return newRowId;
    }
}
