/*
 * Reads and writes the LoanRecovery table of an Android SQLite database through static methods
 * that each take an open SQLiteDatabase from the caller. Most list and sum queries join
 * LoanRecovery to Customers on customer GUID. They filter by receiver token, by customer or by an
 * inclusive integer dateKey range, and one private row mapper turns each row into a LoanRecovery.
 * Date arguments go through DateHelper and are flattened to numeric keys before they are compared.
 * Each query method closes its cursor before returning, and the class has no fields, so calls
 * share no state apart from the database.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Agent;
import com.vallabex.collpy.models.LoanRecovery;

import java.util.ArrayList;
import java.util.List;

public class RecoverySchema {

    /**
     * Runs one schema statement. A "duplicate column name" SQLiteException is ignored here; any
     * other SQLiteException is rethrown to the caller.
     */
    public static void executeSqlIgnoringDuplicateColumn(SQLiteDatabase database, String sqlString) {
        try {
            database.execSQL(sqlString);
        } catch (SQLiteException e) {
            // The check is a substring match on SQLite's error text, so an exception with no
            // message is rethrown.
            if (e.getMessage() != null && e.getMessage().contains("duplicate column name")) {
                // Column already exists — safe to ignore
            } else {
                throw e;
            }
        }
    }

    /**
     * Uses plain CREATE TABLE, so it throws if LoanRecovery already exists. recoveryGuid has no
     * UNIQUE constraint, so the table accepts repeated GUIDs, and existsByRecoveryGuid is the way
     * to test for one first. receiverToken is NOT NULL, so an insert without it fails.
     */
    public static void createLoanRecoveryTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE LoanRecovery (id INTEGER PRIMARY KEY autoincrement ," +
                " recoveryGuid TEXT,customerGuid TEXT,yearMonth INTEGER,loanAmount INTEGER,emiAmount INTEGER,recoveredAmount INTEGER," +
                "recoveryDate TEXT,receiverToken TEXT NOT NULL,isSynced INTEGER,reversedRecoveryGuid TEXT,timestamp INTEGER,dateKey INTEGER,isDeleted INTEGER )");

    }

    public static boolean existsByRecoveryGuid(Context context, SQLiteDatabase database, String recoveryGuid) {
        long cnt = DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM LoanRecovery WHERE recoveryGuid = ?", new String[]{recoveryGuid});
        return cnt > 0;

    }

    /**
     * Returns the recoveries taken by one receiver whose dateKey lies in the inclusive range from
     * fromDate to tillDate. The inner join drops rows whose customerGuid has no matching Customers
     * row.
     */
    public static List<LoanRecovery> getRecoveriesByReceiverAndDateRange(SQLiteDatabase database, String receiverToken, String fromDate, String tillDate) {

        List<LoanRecovery> loanRecoveries = new ArrayList<>();

        String fromIsoDate = DateHelper.convertToIsoDate(fromDate);
        String tillIsoDate = DateHelper.convertToIsoDate(tillDate);

        // Hyphens are stripped from the converted date and the remaining digits are parsed as a
        // Long. If anything other than digits remains, Long.valueOf throws NumberFormatException.
        // The same conversion produces the keys used by every dateKey query in this class.
        Long fromDateKey = Long.valueOf(fromIsoDate.replace("-", ""));
        Long tillDateKey = Long.valueOf(tillIsoDate.replace("-", ""));

        // The date keys are numbers built above and are written straight into the SQL text, while
        // the receiver token is bound as a parameter.
        Cursor cursor = database.rawQuery("SELECT * FROM LoanRecovery R " +
                "INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.receiverToken = ? AND R.dateKey >= " + fromDateKey + " AND R.dateKey <= " + tillDateKey + " AND R.customerGuid IS NOT NULL", new String[]{receiverToken});
        while (cursor.moveToNext()) {

            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * A null or blank customerGuid returns every LoanRecovery row; otherwise only that customer's
     * rows are returned. There is no Customers join here, so recoveries whose customer is missing
     * from Customers are still included.
     */
    public static List<LoanRecovery> getRecoveriesByCustomerOrAll(SQLiteDatabase database, String customerGuid) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        Cursor cursor;

        if (customerGuid == null || customerGuid.trim().length() == 0) {
            cursor = database.rawQuery("SELECT * FROM LoanRecovery", null);
        } else {
            cursor = database.rawQuery("SELECT * FROM LoanRecovery WHERE customerGuid = ?", new String[]{customerGuid});
        }

        while (cursor.moveToNext()) {
            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * Runs the same query as getRecoveriesByCustomerOrAll and wraps the finished list in a
     * MutableLiveData. Observers get this one snapshot; nothing here pushes later table changes
     * into it.
     */
    public static LiveData<List<LoanRecovery>> getRecoveriesByCustomerLive(SQLiteDatabase database, String customerGuid) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        Cursor cursor;

        if (customerGuid == null || customerGuid.trim().length() == 0) {
            cursor = database.rawQuery("SELECT * FROM LoanRecovery", null);
        } else {
            cursor = database.rawQuery("SELECT * FROM LoanRecovery WHERE customerGuid = ?", new String[]{customerGuid});
        }

        while (cursor.moveToNext()) {
            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return new MutableLiveData<>(loanRecoveries);
    }

    /**
     * Sums recoveredAmount over joined rows in the inclusive dateKey range. Being static
     * synchronized, it locks on the class, so it never runs at the same time as
     * getTotalRecoveredByCustomerBetween; the other methods here take no lock.
     */
    public static synchronized Double getTotalRecoveredBetween(SQLiteDatabase database, String fromDate, String tillDate) {
        Double totalRecovered = 0.0;

        String fromIsoDate = DateHelper.convertToIsoDate(fromDate);
        String tillIsoDate = DateHelper.convertToIsoDate(tillDate);

        Long fromDateKey = Long.valueOf(fromIsoDate.replace("-", ""));
        Long tillDateKey = Long.valueOf(tillIsoDate.replace("-", ""));

        Cursor cursor = database.rawQuery("SELECT SUM(R.recoveredAmount) AS TOTAL FROM LoanRecovery R INNER JOIN Customers C " +
                "ON C.CustomerGuid = R.customerGuid WHERE R.dateKey >= " +
                fromDateKey + " AND R.dateKey <= " + tillDateKey + " AND R.customerGuid IS NOT NULL", null);
        // An aggregate with no GROUP BY returns exactly one row even when nothing matches, and in
        // that case TOTAL is SQL NULL.
        if (cursor.moveToFirst()) {
            totalRecovered = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return totalRecovered;
    }

    /**
     * Computes the same sum as getTotalRecoveredBetween, limited to one bound customerGuid instead
     * of any non-null one.
     */
    public static synchronized Double getTotalRecoveredByCustomerBetween(SQLiteDatabase database, String customerGuid, String fromDate, String tillDate) {
        Double totalRecovered = 0.0;

        String fromIsoDate = DateHelper.convertToIsoDate(fromDate);
        String tillIsoDate = DateHelper.convertToIsoDate(tillDate);

        Long fromDateKey = Long.valueOf(fromIsoDate.replace("-", ""));
        Long tillDateKey = Long.valueOf(tillIsoDate.replace("-", ""));

        Cursor cursor = database.rawQuery("SELECT SUM(R.recoveredAmount) AS TOTAL FROM LoanRecovery R INNER JOIN Customers C " +
                "ON C.CustomerGuid = R.customerGuid WHERE R.dateKey >= " +
                fromDateKey + " AND R.dateKey <= " + tillDateKey + " AND R.customerGuid = ?", new String[]{customerGuid});
        if (cursor.moveToFirst()) {
            totalRecovered = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return totalRecovered;
    }

    /**
     * Matches a single day: todayDate is flattened to a key and compared with = instead of a
     * range. Selecting only R.* keeps Customers columns out of the cursor.
     */
    public static List<LoanRecovery> getRecoveriesByDay(SQLiteDatabase database, String todayDate) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();

        String tillIsoDate = DateHelper.convertToIsoDate(todayDate);
        Long tillDateKey = Long.valueOf(tillIsoDate.replace("-", ""));

        Cursor cursor = database.rawQuery("SELECT R.* FROM LoanRecovery R INNER JOIN Customers C " +
                "ON C.CustomerGuid = R.customerGuid WHERE R.dateKey =" + tillDateKey + " AND R.customerGuid IS NOT NULL", null);
        while (cursor.moveToNext()) {

            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * recoveryDate is compared as stored text with no DateHelper conversion, so the argument must
     * match the stored string exactly. Rows whose isSynced is NULL are also left out, because NULL
     * <> value is not true in SQL.
     */
    public static List<LoanRecovery> getUnsyncedRecoveriesByDate(SQLiteDatabase database, String recoveryDate) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM LoanRecovery WHERE recoveryDate = ? AND isSynced <>  " + Constants.oneStatus, new String[]{recoveryDate});
        while (cursor.moveToNext()) {

            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * Returns joined recoveries in the inclusive date range whose receiverToken belongs to none of
     * the given agents.
     */
    public static List<LoanRecovery> getRecoveriesExcludingAgents(SQLiteDatabase database, List<Agent> agents, String fromDate, String tillDate) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        String agencyGuidList = "";
        List<String> agentTokens = new ArrayList<>();
        String fromIsoDate = DateHelper.convertToIsoDate(fromDate);

        Long fromDateKey = Long.valueOf(fromIsoDate.replace("-", ""));

        String tillIsoDate = DateHelper.convertToIsoDate(tillDate);
        Long tillDateKey = Long.valueOf(tillIsoDate.replace("-", ""));

        // One placeholder per agent token
        for (Agent agent : agents) {
            agencyGuidList = agencyGuidList + "?,";
            agentTokens.add(agent.token);
        }
        // Drops the trailing comma, so three agents give "?,?,?". An empty list leaves an empty
        // string, and substring(0, -1) then throws StringIndexOutOfBoundsException, so at least
        // one agent must be passed.
        agencyGuidList = agencyGuidList.substring(0, agencyGuidList.length() - 1);


        // agentTokens is filled in the same loop order as the placeholders, so each ? binds to its
        // own agent's token.
        Cursor cursor = database.rawQuery("SELECT * FROM LoanRecovery R INNER JOIN Customers C ON " +
                "C.CustomerGuid = R.customerGuid WHERE R.receiverToken NOT IN(" + agencyGuidList + ") AND " +
                "R.dateKey >= " + fromDateKey + " AND R.dateKey <= " + tillDateKey + " AND R.customerGuid IS NOT NULL",
                agentTokens.toArray(new String[0]));

        while (cursor.moveToNext()) {
            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }


    /**
     * Returns one LoanRecovery per yearMonth for the customer, adding the recoveredAmount of later
     * rows to the first row seen for that month.
     */
    public static List<LoanRecovery> getMergedRecoveriesByCustomer(SQLiteDatabase database, String customerGuid) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();

        Cursor cursor = database.rawQuery("SELECT * FROM LoanRecovery R " +
                "INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.customerGuid = ? AND R.customerGuid IS NOT NULL", new String[]{customerGuid});

        while (cursor.moveToNext()) {
            boolean isRecordMerged = false;

            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);

            // Scans the list built so far. Example: two rows for one yearMonth with 500 and then
            // 300 leave a single entry of 800, and the second row's other fields, such as its id
            // and recoveryDate, are discarded. Results keep the order in which each month first
            // appears.
            for (LoanRecovery loanRecovery : loanRecoveries) {
                if (loanRecovery.yearMonth.equals(recovery.yearMonth)) {
                    loanRecovery.recoveredAmount = loanRecovery.recoveredAmount + recovery.recoveredAmount;
                    isRecordMerged = true;
                }
            }
            if (isRecordMerged == false) {
                loanRecoveries.add(recovery);
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }


    /**
     * Converts dateKey the same way as the range queries, then matches it exactly.
     */
    public static List<LoanRecovery> getRecoveriesByDateKey(SQLiteDatabase database, String dateKey) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        Long dateKeyLong = Long.valueOf(DateHelper.convertToIsoDate(dateKey).replace("-", ""));

        Cursor cursor = database.rawQuery("SELECT * FROM LoanRecovery R " +
                "INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE dateKey = " + dateKeyLong + " AND R.customerGuid IS NOT NULL", null);

        while (cursor.moveToNext()) {
            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * Uses the same filter as getMergedRecoveriesByCustomer but selects only R.* and returns every
     * row unmerged.
     */
    public static List<LoanRecovery> getCustomerRecoveries(SQLiteDatabase database, String customerGuid) {
        List<LoanRecovery> loanRecoveries = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT R.* FROM LoanRecovery R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.customerGuid = ? AND R.customerGuid IS NOT NULL", new String[]{customerGuid});

        while (cursor.moveToNext()) {

            LoanRecovery recovery = new LoanRecovery();
            readRecoveryFromCursor(recovery, cursor);
            loanRecoveries.add(recovery);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return loanRecoveries;
    }

    /**
     * Totals recoveredAmount for one receiver on one exact recoveryDate text value. It reads
     * LoanRecovery directly, without the Customers join.
     */
    public static Double getTotalRecoveredByReceiverOnDate(Context context, SQLiteDatabase database, String receiverToken, String recoveryDate) {
        Double totalRecovered = 0.0;

        Cursor cursor = database.rawQuery("SELECT SUM(recoveredAmount) AS TOTAL FROM LoanRecovery WHERE receiverToken = ? AND recoveryDate = ?", new String[]{receiverToken, recoveryDate});
        if (cursor.moveToFirst()) {
            totalRecovered = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return totalRecovered;
    }

    /**
     * Counts rows for the same receiver and date pair that getTotalRecoveredByReceiverOnDate sums,
     * and returns true for one or more.
     */
    public static boolean existsByReceiverOnDate(Context context, SQLiteDatabase database, String receiverToken, String recoveryDate) {
        long cnt = DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM LoanRecovery WHERE receiverToken = ? AND recoveryDate = ?", new String[]{receiverToken, recoveryDate});
        return cnt > 0;
    }

    /**
     * Copies LoanRecovery columns from the cursor's current row by name. getColumnIndexOrThrow
     * throws IllegalArgumentException if a column is absent, so every query passed here must
     * select all of these columns. loanAmount and recoveredAmount are read as float and emiAmount
     * as double, and isDeleted is not read.
     */
    private static void readRecoveryFromCursor(LoanRecovery recovery, Cursor cursor) {
        recovery.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        recovery.recoveryGuid = cursor.getString(cursor.getColumnIndexOrThrow("recoveryGuid"));
        recovery.customerGuid = cursor.getString(cursor.getColumnIndexOrThrow("customerGuid"));
        recovery.yearMonth = cursor.getInt(cursor.getColumnIndexOrThrow("yearMonth"));
        recovery.loanAmount = cursor.getFloat(cursor.getColumnIndexOrThrow("loanAmount"));
        recovery.emiAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("emiAmount"));
        recovery.recoveredAmount = cursor.getFloat(cursor.getColumnIndexOrThrow("recoveredAmount"));
        recovery.recoveryDate = cursor.getString(cursor.getColumnIndexOrThrow("recoveryDate"));
        recovery.receiverToken = cursor.getString(cursor.getColumnIndexOrThrow("receiverToken"));
        recovery.isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced"));
        recovery.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        recovery.dateKey = cursor.getLong(cursor.getColumnIndexOrThrow("dateKey"));
        recovery.reversedRecoveryGuid = cursor.getString(cursor.getColumnIndexOrThrow("reversedRecoveryGuid"));
    }

    /**
     * Inserts one row and returns its row id. It returns -1 when SQLiteDatabase.insert reports an
     * error or an exception is caught. The App initialized flag is set after any insert call that
     * returns without throwing, including one that returns -1.
     */
    public static Long insertRecovery(SQLiteDatabase database, ContentValues contentValues) {
        Long recoveryId = -1L;
        try {
            recoveryId = database.insert("LoanRecovery", null, contentValues);
            App.Companion.setInitialized(true);
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception e) {
            e.getMessage().toString();
        }

        return recoveryId;
    }

}
