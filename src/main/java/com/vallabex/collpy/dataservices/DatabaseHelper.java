/*
 * Opens the SQLite database named CollpyDB at the version given by the caller and builds or
 * migrates its schema by delegating to the per-table schema classes. onCreate makes every table
 * for a fresh install, while onUpgrade applies cumulative steps keyed on the old version, each
 * adding columns, tables or backfilled values. Column additions go through helpers that ignore
 * duplicate-column errors, so a step can run against a table that already has the column.
 */
package com.vallabex.collpy.dataservices;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntriesSchema;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseMasterSchema;
import com.vallabex.collpy.dataservices.expensemodule.PartySchema;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.PigmyReceipt;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private DatabaseHelper instance = null;

    /**
     * dbVersion goes to SQLiteOpenHelper, which on first open calls onCreate for a new file or
     * onUpgrade when the stored version is lower.
     */
    public DatabaseHelper(Context context, int dbVersion) {
        super(context, "CollpyDB", null, dbVersion);
        instance = this;
    }

    private void executeSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * getReadableDatabase opens the database, so asking for the path can itself run onCreate or
     * onUpgrade.
     */
    public String getPath() {
        return getReadableDatabase().getPath();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Configuration runs before onCreate and onUpgrade, so on API 28 and above write-ahead
        // logging is already off when any schema work happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table is created here, including those later upgrade steps add, so a fresh install
        // needs no upgrade step.
        CustomerSchema.createCustomersTable(db);
        PigmySchema.createCustomerPigmyTable(db);
        LoanSchema.createCustomerLoanTable(db);
        ReceiptSchema.createTable(db);
        AgentCustomerMappingSchema.createTable(db);
        CustomerActivationSchema.createTable(db);
        SyncedReceiptSchema.createSyncedReceiptsTable(db);
        AppUserSchema.createTable(db);
        PigmyWaiverSchema.createTable(db);
        RecoverySchema.createLoanRecoveryTable(db);
        SyncedRecoverySchema.createSyncedRecoveriesTable(db);
        DeletedCustomerSchema.createDeletedCustomersTable(db);
        SettlementsSchema.Companion.createTable(db);
        ExpenseMasterSchema.createTable(db);
        ExpenseEntriesSchema.createTable(db);
        PartySchema.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every step runs only when newVersion equals Constants.fortnightDays. Apart from this
        // first one, each guard is oldVersion at or below a number, so an old version runs its own
        // step and all later ones in order; for example oldVersion 9 runs the steps guarded by 9
        // through 13.
        if (oldVersion == 1 && newVersion == Constants.fortnightDays) {
            CustomerSchema.execSqlIgnoringDuplicateColumn(db, "ALTER TABLE Customers ADD COLUMN dateOpened TEXT");
        }
        if (oldVersion <= 5 && newVersion == Constants.fortnightDays) {
            CustomerSchema.execSqlIgnoringDuplicateColumn(db, "ALTER TABLE Customers ADD COLUMN customerType INTEGER");
            LoanSchema.createCustomerLoanTable(db);
            RecoverySchema.createLoanRecoveryTable(db);
            SyncedRecoverySchema.createSyncedRecoveriesTable(db);

            // Passing 4 makes the update run, setting customerType to 1 on every existing
            // customer, which queryCustomers then treats as a pigmy customer.
            CustomerSchema.migrateCustomerTypes(db, 4);
        }
        if (oldVersion <= 6 && newVersion == Constants.fortnightDays) {
            ReceiptSchema.executeIgnoringDuplicateColumn(db, "ALTER TABLE Receipts ADD COLUMN reversedReceiptGuid TEXT");
            ReceiptSchema.executeIgnoringDuplicateColumn(db, "ALTER TABLE Receipts ADD COLUMN isDeleted INTEGER");
        }

        if (oldVersion <= 7 && newVersion == Constants.fortnightDays) {
            RecoverySchema.executeSqlIgnoringDuplicateColumn(db, "ALTER TABLE LoanRecovery ADD COLUMN reversedRecoveryGuid TEXT");
            RecoverySchema.executeSqlIgnoringDuplicateColumn(db, "ALTER TABLE LoanRecovery ADD COLUMN isDeleted INTEGER");
        }
        if (oldVersion <= 8 && newVersion == Constants.fortnightDays) {
            DeletedCustomerSchema.createDeletedCustomersTable(db);
        }

        if (oldVersion <= 9 && newVersion == Constants.fortnightDays) {
            CustomerSchema.execSqlIgnoringDuplicateColumn(db, "ALTER TABLE Customers ADD COLUMN dateClosing TEXT");
            // migrateDateClosing only updates when given 10, so whether existing customers get a
            // closing date depends on the value of Constants.fortnightDays.
            CustomerSchema.migrateDateClosing(db, Constants.fortnightDays);

        }

        if (oldVersion <= 10 && newVersion == Constants.fortnightDays) {
            SettlementsSchema.Companion.createTable(db);
        }

        if (oldVersion <= 11 && newVersion == Constants.fortnightDays) {
            ExpenseMasterSchema.createTable(db);
            ExpenseEntriesSchema.createTable(db);
            PartySchema.createTable(db);
        }

        if (oldVersion <= 12 && newVersion == Constants.fortnightDays) {
            ReceiptSchema.executeIgnoringDuplicateColumn(db, "ALTER TABLE Receipts ADD COLUMN timestamp INTEGER");
            RecoverySchema.executeSqlIgnoringDuplicateColumn(db, "ALTER TABLE LoanRecovery ADD COLUMN timestamp INTEGER");
            // Each UPDATE stamps every existing row of its table with one timestampId value; the
            // two calls may give the two tables different values.
            db.execSQL("UPDATE Receipts SET timestamp = " + DateHelper.timestampId());
            db.execSQL("UPDATE LoanRecovery SET timestamp = " + DateHelper.timestampId());
        }

        if (oldVersion <= 13 && newVersion == Constants.fortnightDays) {
            ReceiptSchema.executeIgnoringDuplicateColumn(db, "ALTER TABLE Receipts ADD COLUMN dateKey INTEGER");
            RecoverySchema.executeSqlIgnoringDuplicateColumn(db, "ALTER TABLE LoanRecovery ADD COLUMN dateKey INTEGER");
            // All rows are loaded into lists and every UPDATE is built before any runs, so the
            // reads finish before the tables change.
            List<PigmyReceipt> receipts = ReceiptSchema.findByCustomer(db, null);
            List<LoanRecovery> recoveries = RecoverySchema.getRecoveriesByCustomerOrAll(db, null);
            List<String> sqls = new ArrayList<>();

            for (PigmyReceipt r : receipts) {
                // The text from convertToIsoDate loses its dashes and is parsed with Long.valueOf,
                // so what remains must be all digits or the upgrade throws; a value shaped like
                // YYYY-MM-DD becomes the number YYYYMMDD.
                String dateKey = DateHelper.convertToIsoDate(r.receivedDate).replace("-", "");
                String sql = "UPDATE Receipts SET dateKey = " + Long.valueOf(dateKey) + " WHERE receiptGuid = '" + r.receiptGuid + "'";;
                sqls.add(sql);
            }

            for (LoanRecovery r : recoveries) {
                String dateKey = DateHelper.convertToIsoDate(r.recoveryDate).replace("-", "");
                String sql = "UPDATE LoanRecovery SET dateKey = " + Long.valueOf(dateKey) + " WHERE recoveryGuid = '" + r.recoveryGuid + "'";;
                sqls.add(sql);
            }

            for (String s: sqls) {
                executeSql(db, s);
            }
        }
    }
}
