/*
 * Owns the PigmyWaivers SQLite table: it creates the table, reads rows back into PigmyWaiver
 * objects, and inserts rows that callers supply as ContentValues. Both read methods map columns by
 * name and close their cursor before returning. queryByCustomer joins Customers, so it returns
 * only waivers whose customer row exists. insertRow logs failures instead of throwing them.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vallabex.collpy.models.PigmyWaiver;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class PigmyWaiverSchema {

    public static void createTable(SQLiteDatabase db) {
        // pigmyWaiverGuid has no UNIQUE constraint, so the same GUID can be stored more than once.
        // The integer columns are read back with getInt.
        db.execSQL("CREATE TABLE PigmyWaivers " +
                "(id INTEGER PRIMARY KEY autoincrement " +
                ", pigmyWaiverGuid TEXT" +
                ",customerGuid TEXT" +
                ",yearMonth INTEGER" +
                ",pigmyWaivedAmount INTEGER" +
                ",pigmyWaivedDate TEXT" +
                ",pigmyWaivedBy TEXT)"
        );
    }

    /**
     * Returns null when no row matches, because waiver is assigned only inside the loop. If
     * several rows share the GUID, the last one read wins.
     */
    public static PigmyWaiver findByGuid(SQLiteDatabase database, String guid) {
        PigmyWaiver waiver = null;
        String sql = "SELECT * FROM PigmyWaivers W " +
                "WHERE W.pigmyWaiverGuid = ?";

        // String.valueOf turns a null guid into the text "null", which is then matched literally.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(guid)});
        while (cursor.moveToNext()) {
            waiver = new PigmyWaiver();
            waiver.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            waiver.pigmyWaiverGuid = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaiverGuid"));
            waiver.customerGuid = cursor.getString(cursor.getColumnIndexOrThrow("customerGuid"));
            waiver.yearMonth = cursor.getInt(cursor.getColumnIndexOrThrow("yearMonth"));
            waiver.pigmyWaivedAmount = cursor.getInt(cursor.getColumnIndexOrThrow("pigmyWaivedAmount"));
            waiver.pigmyWaivedDate = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaivedDate"));
            waiver.pigmyWaivedBy = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaivedBy"));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return waiver;
    }

    public static List<PigmyWaiver> queryByCustomer(SQLiteDatabase database, String customerGuid, Integer yearMonth) {

        // Rejects a null or empty GUID before any SQL runs, so callers get
        // InvalidParameterException rather than an empty list.
        if (customerGuid == null || customerGuid.isEmpty())
            throw new InvalidParameterException("Specify custGuid");

        List<PigmyWaiver> waivers = new ArrayList<>();

        String sql = "SELECT * FROM PigmyWaivers W INNER JOIN Customers C " +
                "ON C.CustomerGuid = W.customerGuid " +
                "WHERE W.customerGuid = ?";

        // Only a positive yearMonth narrows the query. It is appended as a number, while the GUID
        // is bound as a parameter.
        if (yearMonth != null && yearMonth > 0) {
            sql = sql + " AND W.yearMonth =" + yearMonth;
        }

        sql = sql + " AND W.customerGuid IS NOT NULL";

        // An empty result is an empty list, never null. Waivers whose customer row is missing from
        // Customers are dropped by the join.
        Cursor cursor = database.rawQuery(sql, new String[]{customerGuid});
        while (cursor.moveToNext()) {
            PigmyWaiver waiver = new PigmyWaiver();
            waiver.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            waiver.pigmyWaiverGuid = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaiverGuid"));
            waiver.customerGuid = cursor.getString(cursor.getColumnIndexOrThrow("customerGuid"));
            waiver.yearMonth = cursor.getInt(cursor.getColumnIndexOrThrow("yearMonth"));
            waiver.pigmyWaivedAmount = cursor.getInt(cursor.getColumnIndexOrThrow("pigmyWaivedAmount"));
            waiver.pigmyWaivedDate = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaivedDate"));
            waiver.pigmyWaivedBy = cursor.getString(cursor.getColumnIndexOrThrow("pigmyWaivedBy"));

            waivers.add(waiver);
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        return waivers;
    }

    /**
     * SQLiteDatabase.insert reports most rejected rows by returning -1 itself. The catches log
     * anything that escapes, and the caller still receives -1.
     */
    public static Long insertRow(SQLiteDatabase database, ContentValues values) {
        Long rowCount = -1L;
        try {
            rowCount = database.insert("PigmyWaivers",null, values);
        } catch (SQLException e) {
            Log.e("PigmyWaiverSchema", "Insert into PigmyWaivers failed", e);
        } catch (Exception ex) {
            Log.e("PigmyWaiverSchema", "Insert into PigmyWaivers failed", ex);
        }

        return rowCount;
    }

}
