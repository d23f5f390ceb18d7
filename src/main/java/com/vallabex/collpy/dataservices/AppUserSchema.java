/*
 * Owns the AppUsers table: creating it, two full-table reads and a row insert. Both reads select
 * every row ordered by id descending and map appUserGuid onto the model's token field. queryAgents
 * builds Agent objects and keeps only rows flagged as agents, while queryUsers returns every row
 * as an AppUser. The caller supplies the database and keeps ownership of it, while cursors are
 * closed here.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.models.Agent;
import com.vallabex.collpy.models.AppUser;

import java.util.ArrayList;
import java.util.List;

public class AppUserSchema {

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE_APPUSER = "CREATE TABLE " + "AppUsers" +
                " (id INTEGER PRIMARY KEY autoincrement , "
                + "appUserGuid" + " TEXT NOT NULL," + "name" + " TEXT ,"
                + "mobile" + " TEXT ,"
                + "isAgent" + " INTEGER,"
                + "isActive" + " INTEGER"+")";
        db.execSQL(CREATE_TABLE_APPUSER);
    }

    public static List<Agent> queryAgents(SQLiteDatabase db) {
        List<Agent> users = new ArrayList<>();
        String  selectQuery = "SELECT * FROM " + "AppUsers";
        selectQuery += " ORDER BY " + "id" + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            Agent user = new Agent();
            user.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            user.token = cursor.getString(cursor.getColumnIndexOrThrow("appUserGuid"));
            user.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            user.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
            user.isAgent = cursor.getInt(cursor.getColumnIndexOrThrow("isAgent"));
            user.isActive = cursor.getInt(cursor.getColumnIndexOrThrow("isActive"));
            // Filtering happens after reading, so every row is still fetched, and any isAgent
            // value other than 1 is left out.
            if(user.isAgent == 1) {
                users.add(user);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return users;

    }

    public static List<AppUser> queryUsers(SQLiteDatabase db) {
        List<AppUser> users = new ArrayList<>();
        String  selectQuery = "SELECT * FROM " + "AppUsers";
        selectQuery += " ORDER BY " + "id" + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            AppUser user = new AppUser();
            user.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            user.token = cursor.getString(cursor.getColumnIndexOrThrow("appUserGuid"));
            user.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            user.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
            user.isAgent = cursor.getInt(cursor.getColumnIndexOrThrow("isAgent"));
            user.isActive = cursor.getInt(cursor.getColumnIndexOrThrow("isActive"));
            // Unlike queryAgents, no row is filtered out here, so getUserByToken can also match
            // non-agent users.
            users.add(user);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return users;
    }

    public static Long insertUser(SQLiteDatabase db, ContentValues values) {
        // Remains -1 both when SQLiteDatabase.insert signals failure and when an exception is
        // caught, so -1 is the one failure value callers can test.
        Long userId = -1L;
        try {
            userId = db.insert("AppUsers", null, values);
        } catch (SQLException e) {
            e.getMessage().toString();
        }
        catch (Exception e){
            e.getMessage().toString();
        }
        return userId;
    }
}
