/*
 * Creates the SyncedRecoveries table, which pairs a required recoveryGuid with a required
 * cboyGuid, and inserts rows into it from ContentValues built by the caller. The insert returns
 * the new row id, or -1 when SQLiteDatabase.insert fails or an exception is caught. The table
 * enforces no GUID uniqueness.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SyncedRecoverySchema {

    public static void createSyncedRecoveriesTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE SyncedRecoveries (id INTEGER PRIMARY KEY autoincrement , recoveryGuid TEXT NOT NULL," +
                "cboyGuid TEXT NOT NULL)");
    }

    public static Long insertSyncedRecovery(SQLiteDatabase database, ContentValues contentValues) {
        Long receiptId = -1L;
        try {
            receiptId = database.insert("SyncedRecoveries", null, contentValues);
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception e) {
            e.getMessage().toString();
        }
        return receiptId;
    }


}
