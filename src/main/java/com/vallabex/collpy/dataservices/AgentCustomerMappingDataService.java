/*
 * Links a cboy guid to a customer guid in the CBoyCustomerMapping table and hands every SQL
 * statement to AgentCustomerMappingSchema. Each public method gets a database from the App
 * companion's helper and passes it down. Saving removes any existing row for the customer before
 * inserting, so writes made only through saveMapping leave at most one mapping per customer.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.CBoyCustomerMapping;
import com.vallabex.collpy.models.Customer;

import java.util.List;

public class AgentCustomerMappingDataService {


    /**
     * Looks up first, so the delete runs only when a row exists for the customer's guid; the
     * delete then removes every row for that guid, not just the one found.
     */
    private static void deleteMappingIfExists(Context ctx, Customer customer, SQLiteDatabase db) {
        CBoyCustomerMapping mapping = getMappingForCustomer(ctx,customer);
        if (mapping != null) {
            AgentCustomerMappingSchema.deleteMappings(db,null,customer.customerGuid);
        }
    }

    public static CBoyCustomerMapping getMappingForCustomer(Context ctx, Customer customer) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        List<CBoyCustomerMapping> mapping = AgentCustomerMappingSchema.queryMappings(db,null,customer.customerGuid);
        if (mapping != null && mapping.size() > 0) {
            // Rows come back ordered by id descending, so index 0 is the most recently inserted
            // mapping.
            return mapping.get(0);
        } else {
            return null;
        }
    }

    public static List<CBoyCustomerMapping> getMappingsByCboyGuid(Context ctx, String cBoyGuid) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        return AgentCustomerMappingSchema.queryMappings(db,cBoyGuid,null);
    }

    public static void deleteMapping(Context context, Customer customer) {
        deleteMappingIfExists(context,customer,App.Companion.getDatabaseHelper(context).getWritableDatabase());
    }
    public static long saveMapping(Context ctx,CBoyCustomerMapping mapping,Customer customer) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cboyGuid", mapping.cboyGuid);
        values.put("customerGuid", mapping.customerGuid);
        // The delete is keyed on customer.customerGuid, while the inserted row takes both guids
        // from mapping, so the two must name the same customer for the old row to be replaced.
        deleteMappingIfExists(ctx,customer,db);
        return AgentCustomerMappingSchema.insertMapping(db,values);
    }
}
