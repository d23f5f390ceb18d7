/*
 * Owns the CustomerPigmy table: creating it and deleting, reading or inserting a customer's pigmy
 * rows keyed by customerGuid. Reads map each row into a Pigmy. Write failures are absorbed, so
 * callers see -1 from insertPigmy and nothing from a failed delete.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.Pigmy;

import java.util.ArrayList;
import java.util.List;

public class PigmySchema {

    public static void createCustomerPigmyTable(SQLiteDatabase db) {
        // Unlike the loan table, creation errors are not caught here, so calling this when the
        // table exists throws.
        db.execSQL("CREATE TABLE CustomerPigmy (id INTEGER PRIMARY KEY autoincrement , " +
                "customerGuid TEXT NOT NULL,pigmyAmount INTEGER," +
                "startMonth INTEGER,endMonth INTEGER," +
                "isActive TEXT " +
                ")");
    }

    public static void deletePigmiesByGuid(SQLiteDatabase db, String customerGuid) {
        try {
            // Bind args remove every pigmy row of this customer in one statement; any error is
            // absorbed, so the caller cannot tell whether rows went.
            db.execSQL("DELETE FROM CustomerPigmy WHERE customerGuid = ?", new Object[]{String.valueOf(customerGuid)});
        } catch (SQLException e) {
            e.getMessage().toString();
        } catch (Exception e) {
            e.getMessage().toString();
        }
    }

    public static List<Pigmy> getPigmiesByGuid(SQLiteDatabase db, String customerGuid) {
        List<Pigmy> pigmies = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM CustomerPigmy" +
                " WHERE customerGuid = ?", new String[]{String.valueOf(customerGuid)});
        while (cursor.moveToNext()) {
            Pigmy pigmy = new Pigmy();
            pigmy.id = (cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            // pigmyAmount is INTEGER but read as a double, so a stored fractional value keeps its
            // fraction.
            pigmy.pigmyAmount = (cursor.getDouble(cursor.getColumnIndexOrThrow("pigmyAmount")));
            pigmy.startMonth = (cursor.getInt(cursor.getColumnIndexOrThrow("startMonth")));
            pigmy.endMonth = (cursor.getInt(cursor.getColumnIndexOrThrow("endMonth")));
            // isActive is a TEXT column read as an int; only a stored 1 gives true.
            int isActive = cursor.getInt(cursor.getColumnIndexOrThrow("isActive"));
            pigmy.isActive = isActive == 1;
            pigmies.add(pigmy);
        }
        if (!cursor.isClosed()) cursor.close();
        return pigmies;
    }

    public static Long insertPigmy(SQLiteDatabase db, ContentValues values) {
        try {
            // Returns the new row id, or -1 when the insert fails or throws.
            return db.insert("CustomerPigmy", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        } catch (Exception e) {
            e.getMessage().toString();
            return Long.parseLong("-1");
        }
    }
}
