/*
 * Creates the Parties table, lists active parties, and adds a party unless an active one with the
 * same name already exists. insertOrGetGuid reuses queryActive for that name check, so the rule
 * for which parties count as duplicates is the same one used to list them.
 */
package com.vallabex.collpy.dataservices.expensemodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.Party;

import java.util.ArrayList;
import java.util.List;

public class PartySchema {
    public static void createTable(SQLiteDatabase db){
        // Guid and partyName have no UNIQUE constraint; duplicate names are blocked only by the
        // check in insertOrGetGuid.
        String DATABASE_CREATE_SHOWS = "CREATE TABLE Parties (id INTEGER PRIMARY KEY autoincrement , Guid TEXT NOT NULL,partyName TEXT NOT NULL,isActive INTEGER NOT NULL )";
        db.execSQL(DATABASE_CREATE_SHOWS);
    }

    public static List<Party> queryActive(SQLiteDatabase db) {
        List<Party> mPartyList = new ArrayList<Party>();

        // No ORDER BY is given, so the order of the rows is whatever SQLite returns.
        Cursor cc = db.rawQuery("SELECT * FROM Parties WHERE isActive = 1", null);

        while (cc.moveToNext()) {

            Party model = new Party();
            model.id = cc.getLong(cc.getColumnIndexOrThrow("id"));
            model.guid = cc.getString(cc.getColumnIndexOrThrow("Guid"));
            model.partyName = cc.getString(cc.getColumnIndexOrThrow("partyName"));
            model.isActive = cc.getInt(cc.getColumnIndexOrThrow("isActive"));


            mPartyList.add(model);
        }

        if (!cc.isClosed()) {
            cc.close();
        }
        return mPartyList;
    }

    /**
     * The loop compares trimmed, lower-cased names and only among active parties. If no active
     * party matches, a new row is inserted. The Guid prepared in values is returned once the
     * insert succeeds; null is returned if it fails.
     */
    public static String insertOrGetGuid(SQLiteDatabase db, ContentValues values) {
        try {
            List<Party> partyList = queryActive(db);
            for (Party party : partyList){
                // For example, " Office Rent" matches an existing "office rent" and returns that
                // party's Guid. A null partyName in values throws inside the try, which makes the
                // method return null.
                if (party.partyName.toLowerCase().trim().equals(values.getAsString("partyName").toLowerCase().trim())){
                    return party.guid;
                }
            }
            if (db.insert("Parties", null,values) == -1) {
                return null;
            }
        } catch (SQLException e) {
            e.getMessage().toString();
            return null;
        } catch (Exception e) {
            e.getMessage().toString();
            return null;
        }
        return values.getAsString("Guid");
    }
}
