/*
 * Creates the ExpenseMaster table, lists its active rows by name, and inserts a row only when its
 * Guid is not already present. exists answers the Guid check that insertIfAbsent performs before
 * it writes, and queryActive filters on the same Constants.syncStatusToday value that
 * ExpenseMasterDataService stores in isActive.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.models.ExpenseMaster;

import java.util.ArrayList;
import java.util.List;

public class ExpenseMasterSchema {
    public static void createTable(SQLiteDatabase db) {
        // The schema declares no UNIQUE constraint on Guid, so uniqueness depends on callers going
        // through insertIfAbsent.
        db.execSQL("CREATE TABLE ExpenseMaster (id INTEGER PRIMARY KEY autoincrement , Guid TEXT NOT NULL,ExpenseName TEXT NOT NULL,isActive INTEGER NOT NULL )");
    }

    public static List<ExpenseMaster> queryActive(SQLiteDatabase db) {
        List<ExpenseMaster> masterList = new ArrayList<>();

        // The constant is written directly into the SQL text, and rows come back sorted
        // alphabetically by ExpenseName.
        Cursor cc = db.rawQuery("SELECT * FROM ExpenseMaster WHERE isActive = " + Constants.syncStatusToday+ " ORDER BY ExpenseName", null);

        while (cc.moveToNext()) {
            ExpenseMaster model = new ExpenseMaster();
            model.setId(cc.getLong(cc.getColumnIndexOrThrow("id")));
            model.setGuid(cc.getString(cc.getColumnIndexOrThrow("Guid")));
            model.setExpenseName(cc.getString(cc.getColumnIndexOrThrow("ExpenseName")));
            model.setActive(cc.getInt(cc.getColumnIndexOrThrow("isActive")));

            masterList.add(model);
        }
        if (!cc.isClosed()) {
            cc.close();
        }
        return masterList;
    }

    /**
     * SELECT EXISTS always yields exactly one row holding 0 or 1, so moveToFirst lands on that row
     * and getInt(0) reads the answer. A null guid becomes the text "null" through String.valueOf.
     */
    synchronized public static boolean exists(SQLiteDatabase db, String guid) {
        Cursor exists = db.rawQuery("SELECT EXISTS(SELECT 1 FROM ExpenseMaster WHERE Guid = ?)",
                new String[]{String.valueOf(guid)});
        exists.moveToFirst();

        if (exists.getInt(0) > 0) {
            if (!exists.isClosed())
                exists.close();
            return true;
        }
        if (!exists.isClosed())
            exists.close();
        return false;
    }


    /**
     * Returns -1 without inserting when the Guid is already present. For example, a second call
     * with the same Guid gets -1 and the table keeps a single row for it.
     */
    public static Long insertIfAbsent(SQLiteDatabase db, ContentValues values) {
        Long lastInsertedId = -1L;
        try {
            if (exists(db, values.getAsString("Guid"))) {
                return lastInsertedId;
            }
            lastInsertedId = db.insert("ExpenseMaster", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();

        } catch (Exception e) {
            e.getMessage().toString();
        }
        return lastInsertedId;
    }
}
