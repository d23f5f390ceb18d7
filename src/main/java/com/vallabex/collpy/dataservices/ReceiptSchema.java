/*
 * Owns the Receipts SQLite table: it creates the table, offers a helper for rerunnable schema
 * statements, inserts rows, and answers the app's receipt lookups and totals. Most queries
 * inner-join Customers, so receipts whose customer row is missing are left out. findByCustomer,
 * getLiveByCustomer, sumReceivedOnDate and both exists checks read Receipts alone. Range and day
 * queries compare the numeric dateKey column against keys built from the caller's date strings
 * through DateHelper, while sumReceivedOnDate, existsOnDate and findUnsynced match the
 * receivedDate text exactly. Every list query maps rows through readReceipt and closes its cursor
 * before returning.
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
import com.vallabex.collpy.models.PigmyReceipt;

import java.util.ArrayList;
import java.util.List;

public class ReceiptSchema {

    /**
     * Runs one statement and lets only SQLite's duplicate-column error pass. A statement that adds
     * a column that already exists can then be executed again without aborting the caller.
     */
    public static void executeIgnoringDuplicateColumn(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            // only a duplicate column error is swallowed here
            if (e.getMessage() != null && e.getMessage().contains("duplicate column name")) {
                // do nothing, it means that already we have run the version upgrade commands
            } else {
                // Any other SQLite error, or one with no message, propagates so that a failed
                // schema change surfaces.
                throw e;
            }
        }
    }



    public static void createTable(SQLiteDatabase db) {
        // receiverToken is NOT NULL, so a row without it is rejected; every other column accepts
        // NULL. dateKey holds the numeric day key used by the range and day queries, and
        // receivedDate holds the text matched by the exact-date queries.
        db.execSQL("CREATE TABLE Receipts (id INTEGER PRIMARY KEY autoincrement , receiptGuid TEXT" +
                ",customerGuid TEXT" +
                ",yearMonth INTEGER" +
                ",pigmyAmount INTEGER" +
                ",receivedAmount INTEGER" +
                ",receivedDate TEXT" +
                ",receiverToken TEXT NOT NULL" +
                ",isSynced INTEGER" +
                ",reversedReceiptGuid TEXT" +
                ",timestamp INTEGER" +
                ",dateKey INTEGER" +
                ",isDeleted INTEGER " +
                ")");
    }

    /**
     * Returns true when one or more rows carry this receiptGuid. A null guid becomes the text
     * "null" through String.valueOf and is matched literally.
     */
    public static boolean existsByGuid(Context ctx, SQLiteDatabase database, String guid) {
        Long count = DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM "
                + "Receipts WHERE receiptGuid = ?", new String[]{String.valueOf(guid)});

        return (count > 0);

    }


    /**
     * Returns the receipts taken under one receiver token within an inclusive dateKey range,
     * limited to customers present in Customers.
     */
    public static List<PigmyReceipt> findByTokenAndDateRange(SQLiteDatabase database, String token, String fromDate, String toDate) {
        List<PigmyReceipt> receipts = new ArrayList<>();
        // Strips the dashes from DateHelper's ISO string and parses the rest as a Long. A
        // yyyy-MM-dd form becomes the number yyyyMMdd, so numeric order follows date order. Text
        // that still holds non-digits throws NumberFormatException.
        Long dateKeyFrom = Long.valueOf(DateHelper.convertToIsoDate(fromDate).replace("-",""));
        Long dateKeyTo = Long.valueOf(DateHelper.convertToIsoDate(toDate).replace("-",""));

        String sql = "SELECT * FROM Receipts R INNER JOIN Customers C " +
                "ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.receiverToken = ? AND R.dateKey >= " + dateKeyFrom
                + " AND R.dateKey <= " + dateKeyTo + " AND R.customerGuid IS NOT NULL";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(token)});
        while (cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receipts.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receipts;
    }

    /**
     * A null or whitespace-only GUID drops the WHERE clause and returns every receipt. There is no
     * join here, so receipts without a customer record are included.
     */
    public static List<PigmyReceipt> findByCustomer(SQLiteDatabase database, String customerGuid) {
        List<PigmyReceipt> receipts = new ArrayList<>();
        String sql = "SELECT * FROM Receipts";
        String[] args = null;
        if (customerGuid != null && customerGuid.trim().length() != 0) {
            sql = sql + " WHERE customerGuid = ?";
            args = new String[]{customerGuid};
        }

        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receipts.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receipts;
    }

    /**
     * Runs the same query as findByCustomer right away and wraps the list. The LiveData holds that
     * one snapshot, and nothing here posts later changes to it.
     */
    public static LiveData<List<PigmyReceipt>> getLiveByCustomer(SQLiteDatabase database, String customerGuid) {
        List<PigmyReceipt> receipts = new ArrayList<>();
        String sql = "SELECT * FROM Receipts";
        String[] args = null;
        if (customerGuid != null && customerGuid.trim().length() != 0) {
            sql = sql + " WHERE customerGuid = ?";
            args = new String[]{customerGuid};
        }

        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receipts.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return new MutableLiveData<>(receipts);
    }

    /**
     * Locks on the ReceiptSchema class, so it never overlaps sumReceivedForCustomer or
     * findByDateKey. The other methods here take no lock.
     */
    public static synchronized Double sumReceivedBetween(SQLiteDatabase database, String fromDate, String toDate) {

        Double totalReceivedAmount = 0.0;

        Long dateKeyFrom = Long.valueOf(DateHelper.convertToIsoDate(fromDate).replace("-",""));
        Long dateKeyTo = Long.valueOf(DateHelper.convertToIsoDate(toDate).replace("-",""));

        // SUM without GROUP BY always yields exactly one row, so moveToFirst succeeds. TOTAL is
        // NULL in that row when no receipt falls inside the range.
        String sql = "SELECT SUM(R.receivedAmount) AS TOTAL " +
                "FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.dateKey >= " + dateKeyFrom + " AND R.dateKey <= " + dateKeyTo + " AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            totalReceivedAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }
        return totalReceivedAmount;
    }

    /**
     * Uses the same inclusive dateKey range as sumReceivedBetween, narrowed to one bound customer
     * GUID. For example, receipts of 100 and 50 in range give 150.0.
     */
    public static synchronized Double sumReceivedForCustomer(SQLiteDatabase database, String customerGuid, String fromDate, String toDate) {

        Double totalReceivedAmount = 0.0;

        Long dateKeyFrom = Long.valueOf(DateHelper.convertToIsoDate(fromDate).replace("-",""));
        Long dateKeyTo = Long.valueOf(DateHelper.convertToIsoDate(toDate).replace("-",""));

        String sql = "SELECT SUM(R.receivedAmount) AS TOTAL " +
                "FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.dateKey >= " + dateKeyFrom + " AND R.dateKey <= " + dateKeyTo + " AND R.customerGuid = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(customerGuid)});

        if (cursor.moveToFirst()) {
            totalReceivedAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }
        return totalReceivedAmount;
    }

    /**
     * Matches a single day key and selects only R.*, so each row carries Receipts columns alone.
     */
    public static List<PigmyReceipt> findByDate(SQLiteDatabase database, String date) {
        List<PigmyReceipt> receiptsList = new ArrayList<>();

        Long datekey = Long.valueOf(DateHelper.convertToIsoDate(date).replace("-",""));

        String sql = "SELECT R.* FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.dateKey = " + datekey + " AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, null);

        while(cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receiptsList.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receiptsList;
    }

    public static List<PigmyReceipt> findUnsynced(SQLiteDatabase database, String receivedDate) {
        List<PigmyReceipt> receiptsList = new ArrayList<>();

        // R.isSynced <> value is not true when isSynced is NULL, so such rows are not returned.
        // receivedDate must equal the stored text exactly.
        String sql = "SELECT * FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.isSynced <> " + Constants.oneStatus + " AND R.receivedDate = ? AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(receivedDate)});
        while(cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receiptsList.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receiptsList;
    }

    /**
     * agentsToExclude must hold at least one agent. With an empty list the placeholder string
     * stays empty, and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static List<PigmyReceipt> findExcludingAgents(
            SQLiteDatabase database, List<Agent> agentsToExclude
    , String fromDate, String toDate) {
        List<PigmyReceipt> receiptsList = new ArrayList<>();

        String dateIsoFrom = DateHelper.convertToIsoDate(fromDate);

        Long dateKeyFrom = Long.valueOf(dateIsoFrom.replace("-",""));
        Long dateKeyTo = Long.valueOf(DateHelper.convertToIsoDate(toDate).replace("-",""));

        String sql = "SELECT * FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.receiverToken NOT IN(";
        String placeholderList = "";
        List<String> tokens = new ArrayList<>();
        for(Agent agent : agentsToExclude) {
            // Adds one ? per agent with a trailing comma, which is trimmed below. For example,
            // three agents give NOT IN(?,?,?), bound to their tokens in list order.
            placeholderList = placeholderList + "?" + ",";
            tokens.add(String.valueOf(agent.token));
        }

        sql = sql + placeholderList.substring(0, placeholderList.length()-1) + ")"  + " AND R.dateKey >= " + dateKeyFrom + " AND R.dateKey <= " + dateKeyTo + " AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, tokens.toArray(new String[0]));
        while(cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receiptsList.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receiptsList;
    }

    /**
     * Folds one customer's receipts into one entry per yearMonth. The first receipt seen for a
     * month becomes that month's entry, and later receipts add their receivedAmount to it, so its
     * other fields stay those of that first receipt. For example, 100 and 50 in one month and 20
     * in another give two entries: 150 and 20.
     */
    public static List<PigmyReceipt> summarizeByYearMonth(SQLiteDatabase database, String customerGuid) {
        List<PigmyReceipt> summaries = new ArrayList<>();

        String sql = "SELECT * FROM Receipts R INNER JOIN Customers C " +
                "ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.customerGuid = ? AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(customerGuid)});
        while (cursor.moveToNext()) {
            Boolean matched = false;
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);

            for (PigmyReceipt summary : summaries) {
                // Each receipt is compared against every summary built so far, so the work grows
                // with receipts times months.
                if (summary.yearMonth.equals(receipt.yearMonth)) {
                    summary.receivedAmount = summary.receivedAmount + receipt.receivedAmount;
                    matched = true;
                }
            }
            if (!matched) summaries.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return summaries;
    }

    /**
     * Does the same day-key match as findByDate, but runs under the class lock shared with the two
     * date-range totals. Its SELECT * also returns the joined Customers columns.
     */
    public static synchronized List<PigmyReceipt> findByDateKey(SQLiteDatabase database, String date) {
        List<PigmyReceipt> receiptsList = new ArrayList<>();

        Long datekey = Long.valueOf(DateHelper.convertToIsoDate(date).replace("-",""));

        String sql = "SELECT * FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid WHERE dateKey = " + datekey + " AND R.customerGuid IS NOT NULL";

        Cursor cursor = database.rawQuery(sql, null);
        while(cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receiptsList.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receiptsList;
    }

    public static List<PigmyReceipt> findAllByCustomer(SQLiteDatabase database, String custGuid) {
        List<PigmyReceipt> receipts = new ArrayList<>();

        // Unlike findByCustomer, a missing customer record hides the receipt here. A null GUID is
        // sent as the text "null" instead of widening the query.
        String sql = "SELECT R.* FROM Receipts R INNER JOIN Customers C ON C.CustomerGuid = R.customerGuid " +
                "WHERE R.customerGuid = ? AND R.customerGuid IS NOT NULL";


        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(custGuid)});
        while(cursor.moveToNext()) {
            PigmyReceipt receipt = new PigmyReceipt();
            readReceipt(receipt, cursor);
            receipts.add(receipt);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return receipts;
    }

    /**
     * Totals one receiver's receipts whose receivedDate text equals the argument exactly. There is
     * no Customers join and no dateKey, so a date written in another format matches nothing.
     */
    public static Double sumReceivedOnDate(Context ctx, SQLiteDatabase database, String receiverToken, String receivedDate) {
        Double totalReceivedAmount = 0.0;

        String sql = "SELECT SUM(receivedAmount) AS TOTAL FROM Receipts WHERE receiverToken = ?"
                + " AND receivedDate = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(receiverToken), String.valueOf(receivedDate)});

        if (cursor.moveToFirst()) {
            totalReceivedAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return totalReceivedAmount;
    }

    /**
     * Uses the same match as sumReceivedOnDate and answers only whether at least one such receipt
     * exists.
     */
    public static boolean existsOnDate(Context ctx, SQLiteDatabase database, String receiverToken, String receivedDate) {
        Long count = DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM "
                + "Receipts WHERE receiverToken = ? AND receivedDate = ?",
                new String[]{String.valueOf(receiverToken), String.valueOf(receivedDate)});

        return (count > 0);

    }

    /**
     * Copies columns by name. getColumnIndexOrThrow throws IllegalArgumentException when a query
     * leaves one out, so every caller's SELECT must include all twelve columns read here.
     * receivedAmount is read as a float, pigmyAmount as a double, and isDeleted is not copied.
     */
    private static void readReceipt(PigmyReceipt receipt, Cursor cursor) {
        receipt.id = cursor.getLong( cursor.getColumnIndexOrThrow("id"));
        receipt.receiptGuid = cursor.getString( cursor.getColumnIndexOrThrow("receiptGuid"));
        receipt.customerGuid = cursor.getString( cursor.getColumnIndexOrThrow("customerGuid"));
        receipt.yearMonth = cursor.getInt( cursor.getColumnIndexOrThrow("yearMonth"));
        receipt.pigmyAmount = cursor.getDouble( cursor.getColumnIndexOrThrow("pigmyAmount"));
        receipt.receivedAmount = cursor.getFloat( cursor.getColumnIndexOrThrow("receivedAmount"));
        receipt.receivedDate = cursor.getString(cursor.getColumnIndexOrThrow("receivedDate"));
        receipt.receiverToken = cursor.getString( cursor.getColumnIndexOrThrow("receiverToken"));
        receipt.isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced"));
        receipt.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        receipt.dateKey = cursor.getLong(cursor.getColumnIndexOrThrow("dateKey"));
        receipt.reversedReceiptGuid = cursor.getString(cursor.getColumnIndexOrThrow("reversedReceiptGuid"));
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, for example
     * when receiverToken is missing. If an exception escapes, the result stays -1.
     */
    public static Long insertRow(SQLiteDatabase database, ContentValues values) {
        Long rowCount = -1L;
        try {
            rowCount = database.insert("Receipts",null, values);
            // Marks the App initialized after every insert call that returns normally, including
            // one that returned -1.
            App.Companion.setInitialized(true);
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception ex) {
            ex.getMessage().toString();
        }

        return rowCount;
    }

}
