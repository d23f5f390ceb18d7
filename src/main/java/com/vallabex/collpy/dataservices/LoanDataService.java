/*
 * Builds ContentValues from a Loan and hands them to LoanSchema to insert into CustomerLoan, and
 * deletes a customer's loans; both use the writable database from App's helper.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Loan;

public class LoanDataService {

    public static long insertLoan(Context context, Loan loan) {

        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("customerGuid", loan.customerGuid);
        values.put("loanAmount", loan.loanAmount);
        values.put("emiAmount", loan.emiAmount);
        values.put("startMonth", loan.startMonth);
        values.put("endMonth", loan.endMonth);
        values.put("isActive", loan.isActive);

        // Insert the new row, returning the primary key value of the new row
       return LoanSchema.insertLoan(db, values);
    }

    /**
     * Errors are absorbed inside LoanSchema.deleteLoansByGuid, so this returns normally whether or
     * not rows were removed.
     */
    public static void deleteLoansByGuid(Context context, String guid) {
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();
        LoanSchema.deleteLoansByGuid(db, guid);
    }
}
