/*
 * Defines the Settlements SQLite table plus an insert and a lookup of the newest row for a
 * receiver and date. All functions sit in the companion object and use a database handle supplied
 * by the caller. The column names here must match the keys that SettlementDataService puts into
 * ContentValues.
 */
package com.vallabex.collpy.dataservices

import android.content.ContentValues
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.vallabex.collpy.models.Settlement

class SettlementsSchema{


        companion object {
            /**
             * Runs a plain CREATE TABLE without IF NOT EXISTS, so it throws if the table already
             * exists; call it only while creating the database.
             */
            fun createTable(db: SQLiteDatabase) {
                var createTableQuery = "CREATE TABLE Settlements (id INTEGER PRIMARY KEY autoincrement , "
                createTableQuery += "settlementGuid TEXT NOT NULL,"
                createTableQuery += "receiverGuid TEXT NOT NULL,"
                createTableQuery += "collectedAmount REAL,"
                createTableQuery += "settledAmount REAL,"
                createTableQuery += "settlementNotes TEXT,"
                createTableQuery += "settlementDate TEXT NOT NULL,"
                createTableQuery += "settlementTime TEXT NOT NULL" +")"
                db.execSQL(createTableQuery)
            }

            /**
             * SQLiteDatabase.insert already returns -1 on failure, and caught exceptions also end
             * in -1, so callers see a single failure value.
             */
            fun insertSettlement(db: SQLiteDatabase, values: ContentValues): Long {
                var errorMessage: String? = null
                try {
                    return db.insert("Settlements", null, values)
                } catch (e: SQLException) {
                    errorMessage = e.message
                } catch (e: Exception) {
                    errorMessage = e.message
                }
                errorMessage.toString()
                return -1
            }

            /**
             * Ordering by id descending with LIMIT 1 picks the last inserted settlement for that
             * receiver and date. With no match the loop never runs, and a new Settlement() with
             * its default values is returned rather than null.
             */
            fun getSettlement(db: SQLiteDatabase, settlerGuid: String, date: String): Settlement {
                val settlement =  Settlement()
                var selectQuery = "SELECT * FROM Settlements"
                selectQuery += " WHERE receiverGuid = ?"
                selectQuery += " AND settlementDate = ?"
                selectQuery += " ORDER BY id DESC LIMIT 1"
                val cursor = db.rawQuery(selectQuery, arrayOf(settlerGuid, date))
                while (cursor.moveToNext()) {
                    settlement.id = cursor.getLong(cursor.getColumnIndex("id"))
                    settlement.settlementGuid = cursor.getString(cursor.getColumnIndex("settlementGuid"))
                    settlement.receiverGuid = cursor.getString(cursor.getColumnIndex("receiverGuid"))
                    settlement.collectedAmount = cursor.getDouble(cursor.getColumnIndex("collectedAmount"))
                    settlement.settledAmount = cursor.getDouble(cursor.getColumnIndex("settledAmount"))
                    settlement.settlementNotes = cursor.getString(cursor.getColumnIndex("settlementNotes"))
                    settlement.settlementDate = cursor.getString(cursor.getColumnIndex("settlementDate"))
                    settlement.settlementTime = cursor.getString(cursor.getColumnIndex("settlementTime"))
                }
                if (!cursor.isClosed) cursor.close()
                return settlement
            }

        }


}
