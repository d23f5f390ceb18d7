/*
 * Entry points for customer data: each method gets a database from the App companion's helper and
 * hands it, often with ContentValues built from the Customer model, to CustomerSchema,
 * CustomerActivationSchema or DeletedCustomerSchema. Inserting or updating a customer turns the
 * App companion's sync flag on when the schema returns a positive id. Customer reads are capped by
 * the limit from AppHelper.getMaxCustomersLimit. The multi-step changes, removing a customer while
 * recording it as deleted and wiping the collection tables, each run inside one SQLite transaction
 * so either every step applies or none does.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.CustomerActivation;

import java.util.List;

public class CustomerDataService {

    /**
     * Inserts a new event row instead of updating one and leaves deActivationDate unset; history
     * builds up and getActivation returns the newest row.
     */
    public static Long saveActivationDate(Context ctx,String customerGuid,String activationDate) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("customerGuid", customerGuid);
        values.put("activationDate",activationDate);
        return CustomerActivationSchema.insertActivation(db,values);
    }

    /**
     * Mirrors saveActivationDate: the row carries only deActivationDate, so after this call the
     * latest row has activationDate null.
     */
    public static Long saveDeActivationDate(Context ctx,String customerGuid,String deActivateDate) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("customerGuid", customerGuid);
        values.put("deActivationDate",deActivateDate);
        return CustomerActivationSchema.insertActivation(db,values);
    }

    public static void syncCustomer(Context ctx,Customer customer) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
        // delete or the insert throws, both are rolled back and the exception reaches the caller.
        db.beginTransaction();
        try {
            CustomerSchema.deleteCustomerData(db,customer);
            ContentValues values = new ContentValues();
            // The deleted-customer record keeps the guid, name, code and type, and a blank guid is
            // stored as NULL.
            values.put("CustomerGuid", nullIfBlank(customer.customerGuid));
            values.put("fullName", customer.fullName);
            values.put("customerCode", customer.customerCode);
            values.put("customerType",customer.customerType);
            DeletedCustomerSchema.insertDeletedCustomer(db,values);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            db.endTransaction();
        }
    }
    public static boolean customerExists(Context ctx, String customerGuid) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        return CustomerSchema.customerExists(ctx,db,customerGuid);
    }

    public static List<Customer> getCustomers(Context ctx) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        return CustomerSchema.getCustomersForOrdering(ctx,db,true,AppHelper.getMaxCustomersLimit(ctx));
    }

    public static Long getCustomerCount(Context ctx) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        // The limit comes back as a string and is parsed with Long.parseLong, which throws
        // NumberFormatException if the text is not numeric.
        return CustomerSchema.getCappedCustomerCount(ctx,db,Long.parseLong(AppHelper.getMaxCustomersLimit(ctx)));
    }

    public static Customer getCustomer(Context ctx,String customerGuid) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        return CustomerSchema.getCustomerByGuid(ctx,db,customerGuid);
    }

    public static List<Customer> searchCustomers(Context ctx,String customerCode,String customerName) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        return CustomerSchema.searchCustomers(ctx, db, customerCode, customerName,AppHelper.getMaxCustomersLimit(ctx));
    }

    public static CustomerActivation getActivation(Context ctx, String customerGuid) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        // Goes through queryLatestActivation, so a customer with no history yields an object with
        // default fields, never null.
        return CustomerActivationSchema.queryLatestActivation(db, customerGuid);
    }

    public static long insertCustomer(Context ctx,Customer customer) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        // Some optional fields pass through nullIfBlank so whitespace-only input is stored as NULL
        // instead of blank text; the remaining fields are stored as given.
        values.put("CustomerGuid",nullIfBlank(customer.customerGuid));
        values.put("accountNumber", nullIfBlank(customer.accountNumber));
        values.put("dateOpened", nullIfBlank(customer.dateOpened));
        values.put("dateClosing", nullIfBlank(customer.dateClosing));
        values.put("bankName", nullIfBlank(customer.bankName));
        values.put("bankBranch", nullIfBlank(customer.bankBranch));
        values.put("bankCity", nullIfBlank(customer.bankCity));
        values.put("crossRoad", customer.crossRoad);
        values.put("doorNumber", customer.doorNumber);
        values.put("apartmentName", customer.apartmentName);
        values.put("extension", customer.extension);
        values.put("fullName", customer.fullName);
        values.put("customerCode", customer.customerCode);
        values.put("isActive", customer.isActive);
        values.put("layout", customer.layout);
        values.put("mainRoad", customer.mainRoad);
        values.put("mobileNumber", nullIfBlank(customer.mobileNumber));
        values.put("customerType",customer.customerType);
        Long cust = CustomerSchema.insertCustomer(db,values);
        // Sync is enabled only when a row id above 0 comes back, so a failed insert (-1) leaves
        // the flag unchanged.
        if(cust > 0) seed.setSyncEnabled(true);
        return cust;
    }

    private static String nullIfBlank(String str) {
       // null stays null, "   " becomes null, and " a " is returned untrimmed.
       if (str != null && str.trim().length()==0) {
           return null;
       } else {
           return str;
       }
    }

    /**
     * Unlike insertCustomer, values are written as given without nullIfBlank, and the row goes
     * through CustomerSchema.updateCustomer; sync is enabled when that returns above 0.
     */
    public static long saveCustomer(Context ctx,Customer customer) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CustomerGuid", customer.customerGuid);
        values.put("accountNumber", customer.accountNumber);
        values.put("dateOpened", customer.dateOpened);
        values.put("dateClosing", customer.dateClosing);
        values.put("bankName", customer.bankName);
        values.put("bankBranch", customer.bankBranch);
        values.put("bankCity", customer.bankCity);
        values.put("crossRoad", customer.crossRoad);
        values.put("doorNumber", customer.doorNumber);
        values.put("apartmentName", customer.apartmentName);
        values.put("extension", customer.extension);
        values.put("fullName", customer.fullName);
        values.put("customerCode", customer.customerCode);
        values.put("isActive", customer.isActive);
        values.put("layout", customer.layout);
        values.put("mainRoad", customer.mainRoad);
        values.put("mobileNumber", customer.mobileNumber);
        values.put("customerType",customer.customerType);
        Long id = CustomerSchema.updateCustomer(db,values);
        if(id > 0) seed.setSyncEnabled(true);
        return id;
    }

    public static boolean clearAllData(Context ctx) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        Boolean xReturn = false;
        try {
            // Everything below runs in one transaction: if any DELETE throws, the catch leaves
            // xReturn false and endTransaction rolls back the tables already cleared.
            db.beginTransaction();

            String deleteQueryBase = "DELETE FROM ";
            String deleteReceipts = deleteQueryBase + "Receipts";
            String deleteRecovery = deleteQueryBase + "LoanRecovery";
            String deleteCustomerPigmy = deleteQueryBase + "CustomerPigmy";
            String deleteCustomerLoan = deleteQueryBase + "CustomerLoan";
            String deleteWaivers = deleteQueryBase + "PigmyWaivers";
            String deleteCustomers = deleteQueryBase + "Customers";
            String deleteSettlements = deleteQueryBase + "Settlements";
            String cboyCustomerMapping = deleteQueryBase + "CBoyCustomerMapping";

            // Only these eight tables are emptied; AppUsers and CustomerActivation are not among
            // them, so users and activation history survive the wipe.
            db.execSQL(deleteReceipts);
            db.execSQL(deleteRecovery);
            db.execSQL(deleteCustomerPigmy);
            db.execSQL(deleteCustomerLoan);
            db.execSQL(deleteWaivers);
            db.execSQL(deleteCustomers);
            db.execSQL(deleteSettlements);
            db.execSQL(cboyCustomerMapping);

            // The App companion's customers value and sync flag change only after every delete has
            // succeeded, but before the commit.
            seed.setCustomers(null);
            seed.setSyncEnabled(true);
            db.setTransactionSuccessful();
            xReturn = true;
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return xReturn;
    }
}
