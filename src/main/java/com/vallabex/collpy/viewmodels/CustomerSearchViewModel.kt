/*
 * Builds customer search results and agent lists for a search screen and sorts customer lists by a
 * stored preference. loadSearchResults runs on the IO dispatcher. It reloads the shared
 * App.customers cache from CustomerDataService when sync is flagged or the cache is empty, then
 * filters the cache with searchCustomers. Both lists are wrapped with Parceler and sent in one
 * local broadcast. App.customers and App.isSyncEnabled are shared app-wide state, and
 * searchCustomers needs App.customers to be non-null. getSortedCustomers works apart from the
 * search path and returns its result in a new LiveData.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.premium.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.parceler.Parcels
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class CustomerSearchViewModel(application: Application) :
    AndroidViewModel(application) {


    /**
     * Returns either every customer of one type, when the key names a type, or every customer with
     * at least one text field containing the key.
     */
    fun searchCustomers(searchKey: String?): MutableList<Customer> {
        val customersFiltered: MutableList<Customer> = ArrayList()
        // Copies the cached list so that filtering works on a fixed snapshot; a null App.customers
        // throws here.
        val customers: CopyOnWriteArrayList<Customer> =
            CopyOnWriteArrayList(App.customers!!)
        val resources: Resources = getApplication<Application>().resources
        // A search key naming a customer type lists every customer of that type
        when (searchKey?.uppercase(Locale.ROOT)) {
            // The key is uppercased with Locale.ROOT but the resource string is compared as it
            // stands, so a type matches only if its resource text is uppercase. A null key matches
            // no branch and falls through to the text search.
            resources.getString(R.string.pigmyEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 1
                }.toMutableList()
            }
            resources.getString(R.string.loanEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 2
                }.toMutableList()
            }
            resources.getString(R.string.dcEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 3
                }.toMutableList()
            }
            resources.getString(R.string.rdEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 4
                }.toMutableList()
            }
            resources.getString(R.string.fdEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 5
                }.toMutableList()
            }
            resources.getString(R.string.wcEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 6
                }.toMutableList()
            }
            resources.getString(R.string.mcEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 7
                }.toMutableList()
            }
            resources.getString(R.string.emiEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 8
                }.toMutableList()
            }
            resources.getString(R.string.plEN) -> {
                return customers.filter { cust ->
                    cust.customerType == 9
                }.toMutableList()
            }
        }
        // Each field is lowercased and trimmed, while the key is only lowercased, so a key with
        // spaces at its ends can miss. For example, the key "ab" matches a fullName of " Abc " as
        // "abc". Null fields are skipped, and the key must be non-null once any field is non-null.
        customers.forEach { customer ->
            if (listOf(
                    customer.customerCode,
                    customer.fullName,
                    customer.mobileNumber,
                    customer.doorNumber,
                    customer.extension,
                    customer.layout
                ).any {
                    it?.lowercase(Locale.getDefault())?.trim { c -> c <= ' ' }
                        ?.contains(searchKey!!.lowercase(Locale.getDefault())) == true

                }
            ) {
                customersFiltered.add(customer)
            }
        }
        return customersFiltered

    }

    fun getAgentList(): MutableList<Agent> {
        val cboysFiltered: MutableList<Agent> = ArrayList()
        val cboys: MutableList<Agent> = AppUserDataService.getAgents(
            getApplication<Application>()
        )
        // Keeps only agents whose isAgent is 1.
        cboysFiltered.addAll(cboys.filter { cboy -> cboy.isAgent == 1 }.toMutableList())
        return cboysFiltered
    }

    /**
     * Delivers its results by broadcast rather than by return value.
     */
    fun loadSearchResults(searchKey: String) {
        viewModelScope.launch(Dispatchers.IO) {

            var cboysFiltered: MutableList<Agent> = getAgentList()

            // When sync is off, the cache is loaded only if it is null or empty. When sync is on,
            // it is always reloaded. Clearing the flag makes later searches reuse the cache until
            // sync is flagged again.
            if (!App.isSyncEnabled && App.customers.isNullOrEmpty()) {
                App.customers = CustomerDataService.getCustomers(
                    getApplication<Application>()
                )

                App.isSyncEnabled = false
            } else if (App.isSyncEnabled) {

                App.customers = CustomerDataService.getCustomers(
                    getApplication<Application>()
                )

                App.isSyncEnabled = false
            }

            // Runs after the cache step so that the search sees freshly loaded customers.
            var custFiltered: MutableList<Customer> = searchCustomers(searchKey)

            val backendCustomers: ArrayList<Parcelable> =
                ArrayList()
            val backendCBoys: ArrayList<Parcelable> =
                ArrayList()
            for (c in custFiltered) {
                backendCustomers.add(
                    Parcels.wrap(c)
                )
            }
            for (cBoy in cboysFiltered) {
                backendCBoys.add(
                    Parcels.wrap(cBoy)
                )
            }
            // Receivers listen for this action and unwrap the "CUSTOMERS" and "CBOYS" extras with
            // Parcels.unwrap.
            val _intent = Intent("actionCustomerSearchDataLoaded")
            _intent.putParcelableArrayListExtra("CUSTOMERS", backendCustomers)
            _intent.putParcelableArrayListExtra("CBOYS", backendCBoys)

            LocalBroadcastManager.getInstance(getApplication<Application>()).sendBroadcast(_intent)

        }


    }

    fun getSortedCustomers(customers: List<Customer>) : LiveData<List<Customer>>{
        val sortedCustomers: List<Customer>
        val sortOrder: String? =
            CommonService.getSortOrder(getApplication<Application>())
        // "Customer Name" sorts by fullName and "Customer Code" by customerCode, after trimming
        // the stored value. A null or other value falls back to fullName.
        sortedCustomers = if (sortOrder != null && sortOrder.trim() ==
            "Customer Name"
        ) {
            customers.sortedBy { customer -> customer.fullName }
        } else if (sortOrder != null && sortOrder.trim() ==
            "Customer Code"
        ) {
            customers.sortedBy { customer -> customer.customerCode }
        } else {
            customers.sortedBy { customer -> customer.fullName }
        }

        val liveData: MutableLiveData<List<Customer>> =
            MutableLiveData()

        // setValue must run on the main thread, so this method must be called from it.
        liveData.setValue(sortedCustomers)

        return liveData

    }

}
