/*
 * Creates the SyncedReceipts table, which pairs a required receiptGuid with a required cboyGuid,
 * and inserts rows into it from ContentValues built by the caller. The insert returns the new row
 * id, or -1 when insert reports an error or an exception is caught.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SyncedReceiptSchema {

    public static void createSyncedReceiptsTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE SyncedReceipts (id INTEGER PRIMARY KEY autoincrement , receiptGuid TEXT NOT NULL," +
                "cboyGuid TEXT NOT NULL)");
    }

    public static Long insertSyncedReceipt(SQLiteDatabase database, ContentValues contentValues) {
        Long receiptId = -1L;
        try {
            receiptId = database.insert("SyncedReceipts", null, contentValues);
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception e) {
            e.getMessage().toString();
        }
        return receiptId;
    }

}
