/*
 * Checks the customer search screen: listing, the search key, the Pigmy chip and loan tab filters,
 * the sort dialog in two languages, deleting a row, exporting a workbook, and filling the key from
 * a scan. Another test checks the cap on how many customers the data service returns before
 * activation. Customers are seeded with storeCustomer(), the screen is opened, and the loader is
 * run by hand. waitUntil() then idles the main looper until the expected rows appear.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vallabex.andurbcloudmodule.AppHelper
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import android.os.Environment
import android.view.View
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.vision.barcode.Barcode
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.helpers.ExportHelper
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerSearchActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /**
     * Counts adapter items, not laid-out children, so it works without measuring the list.
     */
    private fun rows(activity: CustomerSearchActivity) =
        activity.findViewById<RecyclerView>(R.id.rvSearchResult).adapter!!.itemCount

    @Test
    fun listsSearchesAndFiltersCustomers() {
        storeCustomer(app, "Ramesh", 1)
        storeCustomer(app, "Suresh", 2, amount = 10000.0)
        // Ramesh and Rani are deposit customers, and Suresh is a loan customer of 10000.
        storeCustomer(app, "Rani", 1)

        val activity = Robolectric.buildActivity(CustomerSearchActivity::class.java,
            Intent(app, CustomerSearchActivity::class.java)).setup().get()
        // The list fills only once the loader has run.
        runDataLoader()
        waitUntil { rows(activity) == 3 }

        // The key ra matches Ramesh and Rani (codes RAM and RAN) but not Suresh; neither the names
        // nor the codes hold a lowercase ra, so the match ignores case.
        activity.findViewById<EditText>(R.id.etSearchKey).setText("ra")
        waitUntil { rows(activity) == 2 }

        // the "Pigmy" chip writes its tag into the search key: type 1 only
        activity.findViewById<com.google.android.material.chip.Chip>(R.id.chipPigmy).isChecked = true
        // Ramesh and Rani, both type 1, remain, and the key now shows the chip's tag.
        waitUntil { rows(activity) == 2 && activity.findViewById<EditText>(R.id.etSearchKey).text.toString() == "PIGMY" }
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)
            .selectedItemId = R.id.menu_loan
        // The loan tab leaves only Suresh.
        waitUntil { rows(activity) == 1 }
    }

    @Test
    fun customerCapHoldsUntilActivationRaisesIt() {
        registerProfile(app)
        for (i in 1..16) storeCustomer(app, "Customer $i", 1)
        // Sixteen customers were stored, but only 15 are returned while the cap holds.
        assertEquals(15, CustomerDataService.getCustomers(app).size)
        deliverActivation(app, "20")
        // An activation of 20 lifts the cap, and the held sixteenth customer is returned too.
        assertEquals(16, CustomerDataService.getCustomers(app).size)
    }

    /**
     * Opens the search screen and runs the loader; callers still wait for the rows they expect.
     */
    private fun opened(): CustomerSearchActivity {
        val activity = Robolectric.buildActivity(CustomerSearchActivity::class.java,
            Intent(app, CustomerSearchActivity::class.java)).setup().get()
        runDataLoader()
        return activity
    }

    /** The sort choice (menu -> sort) orders the list, in English and in Kannada. */
    @Test
    fun theChosenSortOrderOrdersTheList() {
        // The codes run against name order, so the two sort choices give different lists.
        for ((name, code) in listOf("Anand" to "C40", "Bala" to "C10", "Chandra" to "C30", "Dev" to "C20"))
            storeCustomer(app, name, 1, code = code)
        for (language in listOf("", "kn")) {
            // Set before the screen opens, so it starts in the chosen language.
            AppHelper.putSetting(app, "languageToLoadKey1", language)
            val activity = opened()
            waitUntil { rows(activity) == 4 }
            if (language == "kn") assertEquals("kn", activity.resources.configuration.locales[0].language)
            // Choice 1 sorts by code: C10, C20, C30, C40. Choice 0 keeps name order (Anand, Bala,
            // Chandra, Dev), which reads C40, C10, C30, C20.
            for ((choice, order) in listOf(1 to listOf("C10", "C20", "C30", "C40"), 0 to listOf("C40", "C10", "C30", "C20"))) {
                shadowOf(activity).clickMenuItem(R.id.action_sort)
                (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
                waitUntil { codes(activity) == order }
            }
        }
    }

    /**
     * Reads the shown codes in adapter order; the tall 8000 layout binds every row, and an unbound
     * row yields the text null, so the wait retries instead of crashing.
     */
    private fun codes(activity: CustomerSearchActivity): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 8000)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvCustomerCode)?.text.toString().trim()
        }
    }

    @Test
    fun deletingARowLeavesATombstone() {
        val customer = storeCustomer(app, "Ramesh", 1)
        val activity = opened()
        waitUntil { rows(activity) == 1 }
        val rv = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        // Presses the row's delete button; confirmLatestDialog() then accepts the confirmation
        // dialog.
        click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.ibtnDelete))
        confirmLatestDialog()

        // The customer is gone from the table and the list, and a DeletedCustomers row keeps its
        // full name under its guid.
        assertFalse(CustomerDataService.customerExists(app, customer.customerGuid))
        assertEquals(0, rows(activity))
        val db = App.getDatabaseHelper(app).readableDatabase
        db.rawQuery("SELECT fullName FROM DeletedCustomers WHERE CustomerGuid = ?", arrayOf(customer.customerGuid)).use {
            assertTrue(it.moveToFirst())
            assertEquals("Ramesh", it.getString(0))
        }
    }

    @Test
    fun exportsTheCustomersToASharedWorkbook() {
        // Reports external storage as mounted before the export runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        storeCustomer(app, "Ramesh", 1, amount = 150.05)
        val activity = opened()
        shadowOf(activity).clickMenuItem(R.id.action_export)

        // The workbook is named after today's date, with slashes turned into underscores.
        val file = File(ExportHelper.getExportDirectory(app), "CustomersList_" + DateHelper.today().replace("/", "_") + ".xls")
        HSSFWorkbook(file.inputStream()).use { book ->
            val row = book.getSheet("Customers List").getRow(1)
            assertEquals("Ramesh", row.getCell(0).stringCellValue)
            assertEquals("150.05", row.getCell(14).stringCellValue)
        }
        val chooser = shadowOf(activity).nextStartedActivity
        // The started intent is a chooser that wraps the SEND intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share grants read access to a content Uri under the app's file provider authority.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("com.vallabex.collpy.premium.fileprovider", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun scannedCodeBecomesTheSearchKey() {
        val activity = opened()
        click(activity.findViewById(R.id.ibtnSearchCamera))
        val scan = shadowOf(activity).nextStartedActivityForResult
        // This screen scans with request code 9005, distinct from the 9001 the add-customer screen
        // uses.
        assertEquals(9005, scan.requestCode)
        val barcode = Barcode()
        barcode.displayValue = "RAM"
        shadowOf(activity).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, Intent().putExtra("Barcode", barcode))
        // The scanned displayValue becomes the search key.
        assertEquals("RAM", activity.findViewById<EditText>(R.id.etSearchKey).text.toString())
    }
}
