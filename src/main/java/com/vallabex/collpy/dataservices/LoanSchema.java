/*
 * Owns the CustomerLoan table: creating it and deleting, reading or inserting a customer's loan
 * rows keyed by customerGuid. Reads map each row into a Loan. Write failures are absorbed, so
 * callers see -1 from insertLoan and nothing at all from a failed delete.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.Loan;

import java.util.ArrayList;
import java.util.List;

public class LoanSchema {

    public static void createCustomerLoanTable(SQLiteDatabase db) {
        // A failure, such as the table already existing when an upgrade step calls this again, is
        // swallowed so the rest of the upgrade continues.
        try {
            db.execSQL("CREATE TABLE CustomerLoan (id INTEGER PRIMARY KEY autoincrement , " +
                    "customerGuid TEXT NOT NULL,loanAmount INTEGER," +
                    "emiAmount INTEGER,startMonth INTEGER," +
                    "endMonth INTEGER,isActive TEXT " +
                    ")");
        } catch (SQLException e) {
            e.getMessage().toString();
        }
    }

    public static void deleteLoansByGuid(SQLiteDatabase db, String customerGuid) {
        try {
            // Bind args remove every loan of this customer in one statement; any error is
            // absorbed, so the caller cannot tell whether rows went.
            db.execSQL("DELETE FROM CustomerLoan WHERE customerGuid = ?", new Object[]{String.valueOf(customerGuid)});
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception e) {
            e.getMessage().toString();
        }
    }

    public static List<Loan> getLoansByGuid(SQLiteDatabase db, String customerGuid) {
        List<Loan> loans = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM CustomerLoan" +
                " WHERE customerGuid = ?", new String[]{String.valueOf(customerGuid)});
        while (cursor.moveToNext()) {
            Loan loan = new Loan();
            loan.id = (cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            // Both amount columns are INTEGER, yet they are read as float and double, so a stored
            // fractional value such as 12.5 keeps its fraction.
            loan.loanAmount = (cursor.getFloat(cursor.getColumnIndexOrThrow("loanAmount")));
            loan.emiAmount = (cursor.getDouble(cursor.getColumnIndexOrThrow("emiAmount")));
            loan.startMonth = (cursor.getInt(cursor.getColumnIndexOrThrow("startMonth")));
            loan.endMonth = (cursor.getInt(cursor.getColumnIndexOrThrow("endMonth")));
            // isActive is a TEXT column read as an int; only a stored 1 gives true.
            int isActive = cursor.getInt(cursor.getColumnIndexOrThrow("isActive"));
            loan.isActive = isActive == 1;
            loans.add(loan);
        }
        if (!cursor.isClosed()) cursor.close();
        return loans;
    }

    public static Long insertLoan(SQLiteDatabase db, ContentValues values) {
        try {
            // Returns the new row id, or -1 when the insert fails or throws.
            return db.insert("CustomerLoan", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        } catch (Exception e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        }
    }
}
