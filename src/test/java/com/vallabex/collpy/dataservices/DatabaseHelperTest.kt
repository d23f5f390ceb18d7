package com.vallabex.collpy.dataservices

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.collpy.helpers.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private val app: App = ApplicationProvider.getApplicationContext()
    /**
     * The helper's version is parsed from the shared constant, and both tests expect it to be 14,
     * so a schema bump has to change this constant and the asserted number together.
     */
    private val version = Constants.DB_VERSION_COLLPY.toInt()

    private fun tables(db: SQLiteDatabase): Set<String> =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    private fun columns(db: SQLiteDatabase, table: String): Set<String> =
        db.rawQuery("PRAGMA table_info($table)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
        }

    @Test
    fun freshInstallCreatesEveryTableAtVersion14() {
        val db = DatabaseHelper(app, version).readableDatabase

        assertEquals(14, db.version)
        assertTrue(tables(db).containsAll(listOf("Customers", "CustomerPigmy", "CustomerLoan", "Receipts",
            "CBoyCustomerMapping", "CustomerActivation", "SyncedReceipts", "AppUsers", "PigmyWaivers",
            "LoanRecovery", "SyncedRecoveries", "DeletedCustomers", "Settlements", "ExpenseMaster",
            "ExpenseEntries", "Parties")))
        db.close()
    }

    /** A version 9 database (before closing dates, settlements, expenses, timestamps and date keys). */
    private fun version9Database() {
        val db = DatabaseHelper(app, version).writableDatabase
        for (table in listOf("Settlements", "ExpenseMaster", "ExpenseEntries", "Parties")) db.execSQL("DROP TABLE $table")
        db.execSQL("ALTER TABLE Customers DROP COLUMN dateClosing")
        for (table in listOf("Receipts", "LoanRecovery")) {
            db.execSQL("ALTER TABLE $table DROP COLUMN timestamp")
            db.execSQL("ALTER TABLE $table DROP COLUMN dateKey")
        }
        db.execSQL("INSERT INTO Receipts (receiptGuid, customerGuid, receivedAmount, receivedDate, receiverToken) " +
            "VALUES ('r1', 'c1', 50, '05/03/2024', 'OWNER')")
        // Lowering the stored version after the removals makes the next DatabaseHelper open see 9
        // and upgrade from there instead of treating the file as current.
        db.version = 9
        db.close()
    }

    @Test
    fun upgradeFromVersion9AddsTheLaterTablesAndColumnsAndFillsDateKeys() {
        version9Database()

        val db = DatabaseHelper(app, version).writableDatabase

        assertEquals(14, db.version)
        assertTrue(tables(db).containsAll(listOf("Settlements", "ExpenseMaster", "ExpenseEntries", "Parties")))
        assertTrue("dateClosing" in columns(db, "Customers"))
        assertTrue(columns(db, "LoanRecovery").containsAll(listOf("timestamp", "dateKey")))
        db.rawQuery("SELECT dateKey, timestamp FROM Receipts WHERE receiptGuid = 'r1'", null).use { c ->
            assertTrue(c.moveToFirst())
            // The upgrade turns the dd/MM/yyyy receivedDate into a yyyyMMdd number, while the
            // timestamp only has to be set to something positive.
            assertEquals(20240305L, c.getLong(0))
            assertTrue(c.getLong(1) > 0)
        }
        db.close()
    }
}
