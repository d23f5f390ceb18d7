/*
 * Entry point for expense entries that opens the database through the application helper and hands
 * the work to ExpenseEntriesSchema. getAll returns the joined, newest-first list. insertEntry
 * copies an Expense into a row under a freshly generated Guid and returns the new row id, or -1.
 * Both methods are static synchronized, so they share one class lock and never run at the same
 * time.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Expense;

import java.util.List;
import java.util.UUID;

public class ExpenseEntryDataService {
    synchronized public static List<Expense> getAll(Context context){
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getReadableDatabase();
        return ExpenseEntriesSchema.queryAll(db);
    }

    synchronized public static Long insertEntry(Context context, Expense expense){
        Long lastInsertedAgentId;
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();
        ContentValues showContentValues = new ContentValues();
        // A new random UUID is made on each call, so inserting the same Expense twice produces two
        // rows with different Guids.
        showContentValues.put("Guid", UUID.randomUUID().toString());
        // The Expense's guid is stored as expenseGuid, which is the key queryAll matches against
        // ExpenseMaster.Guid.
        showContentValues.put("expenseGuid",expense.guid);
        showContentValues.put("paidDate",expense.paidDate);
        showContentValues.put("amount",expense.amount);
        showContentValues.put("partyGuid",expense.partyGuid);
        showContentValues.put("paidBy",expense.paidBy);
        showContentValues.put("paymentMode",expense.paymentMode);
        showContentValues.put("paymentNotes",expense.paymentNotes);

        // Returns the new row id, or -1 if the insert failed.
        lastInsertedAgentId = ExpenseEntriesSchema.insert(db, showContentValues);
        return lastInsertedAgentId;
    }
}
