/*
 * Owns the SQL for the CBoyCustomerMapping table: creating it, deleting and selecting rows
 * filtered on one guid column, and inserting rows. Each method takes an open SQLiteDatabase from
 * its caller and does not close it, while query cursors are closed before returning. Filters
 * accept either a cboy guid or a customer guid, and the cboy guid wins when both are given.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.CBoyCustomerMapping;

import java.util.ArrayList;
import java.util.List;

public class AgentCustomerMappingSchema {

    public static void createTable(SQLiteDatabase db) {
            String CREATE_TABLE_AGENTCUSTOMERMAPPING = "CREATE TABLE " + "CBoyCustomerMapping" +
                    " (id INTEGER PRIMARY KEY autoincrement , "
                    + "cboyGuid" + " TEXT NOT NULL," + "customerGuid" + " TEXT NOT NULL"+")";
            db.execSQL(CREATE_TABLE_AGENTCUSTOMERMAPPING);
    }

    public static void deleteMappings(SQLiteDatabase db,String cBoyGuid,String customerGuid) {
        try {
            String deleteQuery = null;
            String guid = null;
            // Because of trim(), a whitespace-only guid counts as absent, so a cboy guid of "  "
            // falls through to the customer guid branch.
            if(cBoyGuid != null && cBoyGuid.trim().length() > 0) {
                deleteQuery = "DELETE FROM CBoyCustomerMapping WHERE cboyGuid" + " = ?";
                guid = cBoyGuid;
            } else if (customerGuid != null && customerGuid.trim().length() > 0) {
                deleteQuery = "DELETE FROM CBoyCustomerMapping WHERE customerGuid" + " = ?";
                guid = customerGuid;
            }
            db.execSQL(deleteQuery, new Object[]{guid});
        } catch (SQLException e) {
            e.getMessage().toString();
        }
        catch (Exception e){
            e.getMessage().toString();

        }
    }
    public static List<CBoyCustomerMapping> queryMappings(SQLiteDatabase db,String cboyGuid,String customerGuid) {
        List<CBoyCustomerMapping> agentCustomerMappings = new ArrayList<>();
        String selectQuery = null;
        String[] selectionArgs = null;
        // Unlike deleteMappings, this check uses isEmpty() without trimming, so a whitespace-only
        // guid is used as a filter value here.
        if(cboyGuid != null && !cboyGuid.isEmpty()) {
            selectQuery = "SELECT * FROM CBoyCustomerMapping WHERE cboyGuid" + " = ?";
            selectionArgs = new String[]{cboyGuid};
        } else if (customerGuid != null && !customerGuid.isEmpty()) {
            selectQuery = "SELECT * FROM CBoyCustomerMapping WHERE customerGuid" + " = ?";
            selectionArgs = new String[]{customerGuid};
        }
        // Newest first: getMappingForCustomer relies on element 0 having the highest id.
        selectQuery += " ORDER BY " + "id" + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        while (cursor.moveToNext()) {
            CBoyCustomerMapping agentCustomerMapping = new CBoyCustomerMapping();
            // A missing column throws IllegalArgumentException through getColumnIndexOrThrow
            // instead of yielding a default value.
            agentCustomerMapping.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            agentCustomerMapping.cboyGuid = cursor.getString(cursor.getColumnIndexOrThrow("cboyGuid"));
            agentCustomerMapping.customerGuid = cursor.getString(cursor.getColumnIndexOrThrow("customerGuid"));
            agentCustomerMappings.add(agentCustomerMapping);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return agentCustomerMappings;
    }

    public static Long insertMapping(SQLiteDatabase db, ContentValues values) {
        // Stays -1 when insert reports failure or when an exception is caught, so callers get
        // either the new row id or -1.
        Long mappingId = -1L;
        try {
            mappingId = db.insert("CBoyCustomerMapping", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
        }
        catch (Exception e){
            e.getMessage().toString();
        }
        return mappingId;
    }

}
