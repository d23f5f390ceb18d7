/*
 * Lists and adds expense master records through ExpenseMasterSchema, using the application's
 * database helper. getAll returns only rows whose isActive equals Constants.syncStatusToday.
 * insertMaster writes that same value, so a master added here shows up in getAll. It keeps the
 * caller's Guid rather than generating one.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.ExpenseMaster;

import java.util.List;

public class ExpenseMasterDataService {
    public static List<ExpenseMaster> getAll(Context context) {
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getReadableDatabase();
        return ExpenseMasterSchema.queryActive(db);
    }

    synchronized public static Long insertMaster(Context context, ExpenseMaster model) {
        Long lastInsertedAgentId;
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();
        ContentValues showContentValues = new ContentValues();
        showContentValues.put("Guid", model.getGuid());
        showContentValues.put("ExpenseName", model.getExpenseName());
        showContentValues.put("isActive", Constants.syncStatusToday);
        // Returns the new row id, or -1 when a row with this Guid already exists or the insert
        // fails.
        lastInsertedAgentId = ExpenseMasterSchema.insertIfAbsent(db, showContentValues);
        return lastInsertedAgentId;
    }
}
