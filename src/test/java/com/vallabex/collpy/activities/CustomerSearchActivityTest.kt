package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerSearchActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun rows(activity: CustomerSearchActivity) =
        activity.findViewById<RecyclerView>(R.id.rvSearchResult).adapter!!.itemCount

    @Test
    fun listsSearchesAndFiltersCustomers() {
        storeCustomer(app, "Ramesh", 1)
        storeCustomer(app, "Suresh", 2, amount = 10000.0)
        storeCustomer(app, "Rani", 1)

        val activity = Robolectric.buildActivity(CustomerSearchActivity::class.java,
            Intent(app, CustomerSearchActivity::class.java)).setup().get()
        runDataLoader()
        waitUntil { rows(activity) == 3 }

        activity.findViewById<EditText>(R.id.etSearchKey).setText("ra")
        waitUntil { rows(activity) == 2 }

        // the "Pigmy" chip writes its tag into the search key: type 1 only
        activity.findViewById<com.google.android.material.chip.Chip>(R.id.chipPigmy).isChecked = true
        waitUntil { rows(activity) == 2 && activity.findViewById<EditText>(R.id.etSearchKey).text.toString() == "PIGMY" }
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)
            .selectedItemId = R.id.menu_loan
        waitUntil { rows(activity) == 1 }
    }

    @Test
    fun customerCapHoldsUntilActivationRaisesIt() {
        for (i in 1..16) storeCustomer(app, "Customer $i", 1)
        assertEquals(15, CustomerDataService.getCustomers(app).size)
        deliverActivation(app, "20")
        assertEquals(16, CustomerDataService.getCustomers(app).size)
    }
}
