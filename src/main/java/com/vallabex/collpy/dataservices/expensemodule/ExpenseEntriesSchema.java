/*
 * Creates the ExpenseEntries table, lists its rows joined with their expense and party names, and
 * inserts prepared rows. queryAll joins each entry to ExpenseMaster on expenseGuid and to Parties
 * on partyGuid, so both tables must exist before it runs, and an entry with no matching master or
 * party row is left out of the result. insert passes a ready ContentValues straight to the
 * database and reports the new row id.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.Expense;

import java.util.ArrayList;
import java.util.List;

public class ExpenseEntriesSchema {
    public static void createTable(SQLiteDatabase db) {

        // Every column except paymentNotes is NOT NULL, so an insert must supply all of them;
        // paymentMode holds an integer code, while amount and paidDate are stored as text.
        db.execSQL("CREATE TABLE ExpenseEntries (id INTEGER PRIMARY KEY autoincrement , Guid TEXT NOT NULL," +
                "expenseGuid TEXT NOT NULL," +
                "paidDate TEXT NOT NULL," +
                "amount TEXT NOT NULL," +
                "partyGuid TEXT NOT NULL," +
                "paidBy TEXT NOT NULL," +
                "paymentMode INTEGER NOT NULL," +
                "paymentNotes TEXT )");
    }

    public synchronized static List<Expense> queryAll(SQLiteDatabase db) {
        List<Expense> expenseList = new ArrayList<>();

        // Ordering by id descending puts the most recently inserted entry first; E.* supplies the
        // entry columns and the two joins add partyName and ExpenseName.
        Cursor cc = db.rawQuery("SELECT E.*,P.partyName,M.ExpenseName FROM ExpenseEntries E " +
                " INNER JOIN ExpenseMaster M ON E.expenseGuid = M.Guid " +
                " INNER JOIN Parties P ON E.partyGuid = P.Guid ORDER BY E.id DESC", null);

        while (cc.moveToNext()) {
            Expense model = new Expense();
            model.id = cc.getLong(cc.getColumnIndexOrThrow("id"));
            model.guid = cc.getString(cc.getColumnIndexOrThrow("Guid"));
            model.expenseGuid = cc.getString(cc.getColumnIndexOrThrow("expenseGuid"));
            model.expenseName = cc.getString(cc.getColumnIndexOrThrow("ExpenseName"));
            // The amount column is declared TEXT, so getFloat relies on SQLite converting the
            // stored text to a number when it reads the value.
            model.amount = cc.getFloat(cc.getColumnIndexOrThrow("amount"));
            model.partyGuid = cc.getString(cc.getColumnIndexOrThrow("partyGuid"));
            model.partyName = cc.getString(cc.getColumnIndexOrThrow("partyName"));
            model.paymentMode = cc.getInt(cc.getColumnIndexOrThrow("paymentMode"));
            model.paidDate = cc.getString(cc.getColumnIndexOrThrow("paidDate"));
            model.paidBy = cc.getString(cc.getColumnIndexOrThrow("paidBy"));
            model.paymentNotes = cc.getString(cc.getColumnIndexOrThrow("paymentNotes"));

            expenseList.add(model);
        }
        // The cursor is closed only after every row has been copied into a model, and before the
        // list is returned.
        if (!cc.isClosed()) {
            cc.close();
        }
        return expenseList;
    }

    public static Long insert(SQLiteDatabase db, ContentValues values) {
        // -1 is the value SQLiteDatabase.insert itself returns on failure, so the caller sees -1
        // whether the insert failed or an exception was caught below.
        Long lastInsertedId = -1L;
        try {
            lastInsertedId = db.insert("ExpenseEntries", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();

        } catch (Exception e) {
            e.getMessage().toString();
        }
        return lastInsertedId;
    }
}
