/*
 * Reads and writes app users through AppUserSchema, taking a database from the App companion's
 * helper on each call. Token lookup and agent de-duplication are done in Java over the full lists
 * the schema returns, which arrive ordered by id descending.
 */
package com.vallabex.collpy.dataservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Agent;
import com.vallabex.collpy.models.AppUser;

import java.util.ArrayList;
import java.util.List;

public class AppUserDataService {
    public static List<Agent> getAgents(Context ctx) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        return AppUserSchema.queryAgents(db);
    }

    public static AppUser getUserByToken(Context ctx, String token) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        List<AppUser> users = AppUserSchema.queryUsers(db);
        // Starts as an empty Agent, so the method never returns null and callers get this blank
        // object when no stored token matches.
        AppUser agent = new Agent();
        if(users!=null) {
            for (AppUser user : users) {
                // Only the stored token is trimmed, not the argument, and the loop overwrites on
                // each match, so if rows id 5 and id 2 both hold "abc" the id 2 user is returned.
                if (user.token != null && user.token.trim().equals(token)) {
                    agent = user;
                }
            }
        }
        return agent;
    }

    public static List<Agent> getDistinctAgents(Context ctx) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getReadableDatabase();
        List<Agent> users = AppUserSchema.queryAgents(db);
        List<Agent> distinctUsers = new ArrayList<Agent>();
        for (Agent user : users) {
            // Keeps the first agent seen for each token; since the list is newest first, each
            // token ends up with its highest-id row.
            if (!containsAgentToken(user, distinctUsers)) {
                distinctUsers.add(user);
            }
        }
        return distinctUsers;
    }

    private static boolean containsAgentToken(Agent user, List<Agent> users) {
        boolean xReturn = false;
        for (Agent user_ : users) {
            if (user_.token.equals(user.token)) {
                xReturn = true;
                break;
            }
        }
        return xReturn;
    }
    public static long saveUser(Context ctx, AppUser user) {
        App.Companion seed = App.Companion;
        SQLiteDatabase db = seed.getDatabaseHelper(ctx).getWritableDatabase();
        ContentValues values = new ContentValues();
        // The token goes into the appUserGuid column, and every call inserts a new row even when
        // the token already exists, so readers may see duplicates.
        values.put("appUserGuid", user.token);
        values.put("name", user.name);
        values.put("mobile", user.mobile);
        values.put("isAgent", user.isAgent);
        values.put("isActive", user.isActive);
        return AppUserSchema.insertUser(db,values);
    }
}
