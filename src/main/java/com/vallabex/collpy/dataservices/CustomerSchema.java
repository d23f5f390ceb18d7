/*
 * Reads and writes the Customers table: creating it, adding columns during upgrades, inserting,
 * updating, looking customers up and deleting a customer with their related rows. Every lookup
 * funnels through queryCustomers. It picks a filter from id, guid or mobile number and appends the
 * configured sort order. It then fills each Customer and attaches its loan or pigmy structure,
 * plus optionally its receipts and recoveries, using LoanSchema, PigmySchema, ReceiptSchema and
 * RecoverySchema on the same database handle. The two migrate methods are data fixes that act only
 * for one given version number.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.Loan;
import com.vallabex.collpy.models.Pigmy;

import java.util.ArrayList;
import java.util.List;

public class CustomerSchema {

    /**
     * Only a duplicate-column SQLiteException is swallowed. An ALTER TABLE that re-adds an existing
     * column therefore lets the upgrade go on; any other failure of the statement is rethrown.
     */
    public static void execSqlIgnoringDuplicateColumn(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            // A null message is rethrown as well, because only the message text marks the
            // duplicate-column case.
            if (e.getMessage() == null || !e.getMessage().contains("duplicate column name")) throw e;
        }

    }

    /**
     * The column names here must match those queryCustomers reads with getColumnIndexOrThrow;
     * dateOpened, customerType and dateClosing are also added by ALTER TABLE in
     * DatabaseHelper.onUpgrade, so both places must stay in step.
     */
    public static void createCustomersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Customers (id INTEGER PRIMARY KEY autoincrement , " +
                "CustomerGuid TEXT,fullName TEXT,customerCode TEXT,doorNumber TEXT,apartmentName TEXT,mainRoad TEXT," +
                "crossRoad TEXT,layout TEXT,extension TEXT,mobileNumber TEXT ,accountNumber TEXT , " +
                "dateOpened TEXT , dateClosing TEXT ," +
                "bankName TEXT , bankBranch TEXT , bankCity TEXT , isActive TEXT , customerType INTEGER " +
                ")");
    }

    /**
     * Removes one customer's rows from seven tables in a single transaction, so either all deletes
     * commit or none do. A failure is rethrown after the rollback, so the caller learns of it.
     */
    public static void deleteCustomerData(SQLiteDatabase db, Customer customer) {
        db.beginTransaction();
        try {

            // SQLite column names are case-insensitive, so this one condition also matches tables
            // that spell the column customerGuid, such as CustomerLoan and CustomerPigmy.
            String deleteQueryParam = "CustomerGuid = ?";
            String[] deleteQueryArgs = new String[]{String.valueOf(customer.customerGuid)};
            db.delete("Customers", deleteQueryParam, deleteQueryArgs);
            db.delete("CBoyCustomerMapping", deleteQueryParam, deleteQueryArgs);
            db.delete("CustomerLoan", deleteQueryParam, deleteQueryArgs);
            db.delete("CustomerPigmy", deleteQueryParam, deleteQueryArgs);
            db.delete("PigmyWaivers", deleteQueryParam, deleteQueryArgs);
            db.delete("Receipts", deleteQueryParam, deleteQueryArgs);
            db.delete("LoanRecovery", deleteQueryParam, deleteQueryArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            // endTransaction runs on both paths and commits only when setTransactionSuccessful was
            // reached, so a throw from any delete undoes the earlier ones.
            db.endTransaction();
        }
    }

    public static boolean customerExists(Context context, SQLiteDatabase db, String customerGuid) {
        // COUNT(*) yields 0 rather than no row when nothing matches, so longForQuery always has a
        // number to read; two rows with the same guid still count as existing.
        long count = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Customers WHERE CustomerGuid = ?",
                new String[]{String.valueOf(customerGuid)});
        return count > 0;
    }


    /**
     * Filter precedence: a positive customerId wins, then a non-blank customerGuid, then a
     * non-null mobileNo, and with none of these every customer is read. customerId must not be
     * null because it is unboxed for the comparison. rowLimit is pasted into the LIMIT clause as
     * text.
     */
    private static List<Customer> queryCustomers(Context context, SQLiteDatabase db,
                                                 boolean includeReceipts,
                                                 String mobileNo,
                                                 String customerGuid,
                                                 Long customerId, String rowLimit, Integer customerType) {
        String selectQuery;
        String[] selectionArgs = null;
        List<Customer> customersList = new ArrayList<>();
        if (customerId > 0) {
            selectQuery = "SELECT * FROM Customers WHERE id=" + customerId;
        } else if (customerGuid == null || customerGuid.trim().length() <= 0) {
            if (mobileNo != null && !mobileNo.equals(null)) {
                selectQuery = "SELECT * FROM Customers WHERE mobileNumber=?";
                selectionArgs = new String[]{mobileNo};
            } else {
                selectQuery = "SELECT * FROM Customers";
            }
        } else {
            selectQuery = "SELECT * FROM Customers WHERE CustomerGuid =?";
            selectionArgs = new String[]{customerGuid};
        }

        // Only an empty sort setting or the exact values Customer Name or Customer Code add ORDER
        // BY and LIMIT; any other value leaves the query unsorted and without a limit. Example: an
        // empty setting with rowLimit 50 appends ORDER BY fullName LIMIT 50.
        String order = CommonService.getSortOrder(context);
        if (order == null || order.isEmpty() || order.trim().length() == 0) {
            selectQuery = selectQuery + " ORDER BY fullName LIMIT " + rowLimit;
        } else {
            if (order.trim().equals("Customer Name"))
                selectQuery = selectQuery + " ORDER BY fullName LIMIT " + rowLimit;
            else if (order.trim().equals("Customer Code"))
                selectQuery = selectQuery + " ORDER BY customerCode LIMIT " + rowLimit;
        }

        // selectionArgs stays null for the id and unfiltered queries, which have no placeholders.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        while (cursor.moveToNext()) {
            Customer customer = new Customer();
            String dd = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            if (dd == null) {
                String s = "dd";
            }
            customer.id = (cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            customer.customerGuid = (cursor.getString(cursor.getColumnIndexOrThrow("CustomerGuid")));
            customer.fullName = (cursor.getString(cursor.getColumnIndexOrThrow("fullName")));
            customer.customerCode = (cursor.getString(cursor.getColumnIndexOrThrow("customerCode")));
            customer.doorNumber = (cursor.getString(cursor.getColumnIndexOrThrow("doorNumber")));
            customer.apartmentName = (cursor.getString(cursor.getColumnIndexOrThrow("apartmentName")));
            customer.mainRoad = (cursor.getString(cursor.getColumnIndexOrThrow("mainRoad")));
            customer.crossRoad = (cursor.getString(cursor.getColumnIndexOrThrow("crossRoad")));
            customer.layout = (cursor.getString(cursor.getColumnIndexOrThrow("layout")));
            customer.extension = (cursor.getString(cursor.getColumnIndexOrThrow("extension")));
            customer.mobileNumber = (cursor.getString(cursor.getColumnIndexOrThrow("mobileNumber")));
            customer.accountNumber = (cursor.getString(cursor.getColumnIndexOrThrow("accountNumber")));
            customer.dateOpened = (cursor.getString(cursor.getColumnIndexOrThrow("dateOpened")));
            customer.dateClosing = (cursor.getString(cursor.getColumnIndexOrThrow("dateClosing")));
            customer.bankName = cursor.getString(cursor.getColumnIndexOrThrow("bankName"));
            customer.bankBranch = (cursor.getString(cursor.getColumnIndexOrThrow("bankBranch")));
            customer.bankCity = (cursor.getString(cursor.getColumnIndexOrThrow("bankCity")));

            // isActive is a TEXT column read as an integer; only a stored 1 gives true, and any
            // other value reads as inactive.
            int isActive = (cursor.getInt(cursor.getColumnIndexOrThrow("isActive")));
            customer.isActive = isActive == 1;
            // A null customerType reads as 0 and therefore takes the pigmy branch below.
            int type = (cursor.getInt(cursor.getColumnIndexOrThrow("customerType")));
            customer.customerType = type;
            // types 2, 8 and 9 carry a loan structure, all others a pigmy structure
            if (type == 2 ||
                    type == 8 ||
                    type == 9) {
                // Each customer costs one extra query here, and two more when includeReceipts is
                // set, all run on the same db while the outer cursor is still open.
                List<Loan> structure = LoanSchema.getLoansByGuid(db, customer.customerGuid);
                customer.loanStructure = structure;
            } else {
                List<Pigmy> structure = PigmySchema.getPigmiesByGuid(db, customer.customerGuid);
                customer.pigmyStructure = structure;
            }

            // Both lists start empty so callers always get non-null lists, even when receipts are
            // not requested.
            customer.pigmyReceipts = new ArrayList<>();
            customer.loanRecoveries = new ArrayList<>();

            // A null code becomes an empty string, so callers can display or compare it without a
            // null check.
            if (customer.customerCode == null)
                customer.customerCode = "";
            if (includeReceipts) {
                customer.pigmyReceipts = (ReceiptSchema.findAllByCustomer(db, customer.customerGuid));
                customer.loanRecoveries = (RecoverySchema.getCustomerRecoveries(db, customer.customerGuid));
            }
            customersList.add(customer);
        }

        if (!cursor.isClosed()) cursor.close();
        return customersList;
    }


    /**
     * Synchronized on the CustomerSchema class. The result is the row count or cap, whichever is
     * smaller: 120 rows with cap 100 gives 100, and 40 rows gives 40. cap must not be null since
     * it is unboxed.
     */
    public static synchronized Long getCappedCustomerCount(Context context, SQLiteDatabase db, Long cap) {
        Long count = DatabaseUtils.queryNumEntries(db, "Customers");
        if (count < cap) return count;
        return cap;
    }

    public static Customer getCustomerByGuid(Context context, SQLiteDatabase db, String customerGuid) {
        // Id 0 lets the guid decide. Anything but exactly one match returns null: no match, two
        // rows sharing the guid, or a blank guid, which reads all customers and so returns null
        // unless the table holds a single row.
        List<Customer> customers = queryCustomers(context, db, false, null, customerGuid, Long.parseLong("0"), "9999", -1);
        if (customers == null || customers.size() != 1) return null;
        return customers.get(0);
    }

    public static List<Customer> searchCustomers(Context context, SQLiteDatabase db, String mobileNo, String searchKey, String limit) {
        // searchKey is passed as the guid, so a non-blank searchKey overrides mobileNo; the mobile
        // filter applies only when searchKey is blank.
        return queryCustomers(context, db, false, mobileNo, searchKey, Long.parseLong("0"), limit, -1);
    }

    public static List<Customer> getCustomersForOrdering(Context context, SQLiteDatabase db, boolean includeReceipts, String limit) {
        // Reads every customer in the configured sort order, with receipts and recoveries attached
        // when includeReceipts is true.
        return queryCustomers(context, db, includeReceipts, null, null, Long.parseLong("0"), limit, -1);
    }

    /**
     * Only version 4 triggers the update, which sets customerType to 1 on every row; any other
     * value does nothing.
     */
    public static void migrateCustomerTypes(SQLiteDatabase db, int version) {
        if (version == 4)
            db.execSQL("UPDATE Customers SET customerType = 1");
    }

    public static Long insertCustomer(SQLiteDatabase db, ContentValues values) {
        try {
            // insert returns the new row id, or -1 when it fails; thrown exceptions are also
            // mapped to -1 below, so callers check for -1 rather than catch.
            return db.insert("Customers", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        } catch (Exception e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        }
    }

    public static Long updateCustomer(SQLiteDatabase db, ContentValues values) {
        try {
            // The row is matched on the CustomerGuid inside values itself, so values must contain
            // it, and it is written back unchanged with the other columns.
            String customerGuid = values.getAsString("CustomerGuid");
            String deleteQueryParam = "CustomerGuid = '" + customerGuid + "'";

            Log.i("COLLPY_LOGS", deleteQueryParam);
            // The result is the number of rows changed: 0 when no customer has that guid, more
            // than 1 if the guid is duplicated, and -1 below when an exception is thrown.
            int id = db.update("Customers", values, "CustomerGuid = ?", new String[]{String.valueOf(customerGuid)});
            return (long) id;
        } catch (SQLException e) {
            Log.i("COLLPY_LOGS", e.getMessage().toString());
            return Long.parseLong("-1");
        } catch (Exception e) {
            Log.i("COLLPY_LOGS", e.getMessage().toString());
            return Long.parseLong("-1");
        }
    }

    /**
     * Only version 10 fills dateClosing, giving every existing customer the same fixed closing
     * date; any other value does nothing.
     */
    public static void migrateDateClosing(SQLiteDatabase db, int version) {
        if (version == 10)
            db.execSQL("UPDATE Customers SET dateClosing = '31/12/2099'");
    }
}
