/*
 * Lists active parties and adds a party by name through PartySchema, using the application's
 * database. insertParty offers a new random Guid, but if an active party with the same name
 * already exists, PartySchema returns that party's Guid instead. The caller gets a usable party
 * Guid either way, or null on failure.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Party;

import java.util.List;
import java.util.UUID;

public class PartyDataService {
    public static List<Party> getAll(Context context){
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getReadableDatabase();
        return PartySchema.queryActive(db);
    }

    synchronized public static String insertParty(Context context,Party party){
        String lastInsertedId;
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getWritableDatabase();
        ContentValues showContentValues = new ContentValues();
        showContentValues.put("Guid",UUID.randomUUID().toString());
        showContentValues.put("partyName",party.partyName);
        // getAll lists only rows whose isActive is the literal 1, because that is the value
        // PartySchema.queryActive filters on.
        showContentValues.put("isActive",Constants.syncStatusToday);
        lastInsertedId = PartySchema.insertOrGetGuid(db,showContentValues);
        return lastInsertedId;
    }
}
