/*
 * Builds, for four customer types, lists of each customer's outstanding amount, using the
 * customers from App.getCustomers(). Each getter filters by a Constants customer type and a
 * non-empty plan structure. It pairs the customer's name and GUID with the amount due minus the
 * amount paid. Loans use the recovery service and the other types use the receipt service. Every
 * call creates and returns a new LiveData that already holds the list, so the work is synchronous.
 */
package com.vallabex.collpy.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.DueData
import com.vallabex.collpy.printermodule.Constants

class DueViewModel : ViewModel() {

    private val recoveryService = RecoveryDataService()
    private val receiptService = ReceiptDataService

    /**
     * The due amount is calculateDueAmount minus totalReceived. For example, 500 due and 300
     * received gives 200, and an overpayment gives a negative amount. Customers keep the order
     * they have in App.getCustomers(). A null customer list yields an empty list, not null.
     */
    fun getDCDueList(): LiveData<List<DueData>> {
        // The lazy delegate is read a few lines below, so a new LiveData is created on every call
        // and no two callers share one.
        val duesData by lazy { MutableLiveData<List<DueData>>() }
        val dueList: MutableList<DueData> = mutableListOf()

        App.getCustomers()?.let { customerList ->
            customerList
                .filter { it.customerType == Constants.dcCustomerType && it.pigmyStructure.isNotEmpty() }
                .forEach { customer ->
                    dueList.add(
                        DueData(
                            customer.fullName,
                            customer.customerGuid,
                            receiptService.calculateDueAmount(customer) - receiptService.totalReceived(
                                customer
                            )
                        )
                    )
                }
        }

        // Assigning value calls setValue, which LiveData allows only on the main thread, so these
        // getters must be called there.
        duesData.value = dueList
        return duesData
    }

    fun getLoanDueList(): LiveData<List<DueData>> {
        val duesData by lazy { MutableLiveData<List<DueData>>() }
        val dueList: MutableList<DueData> = mutableListOf()

        // A loan due is the last loan amount minus everything recovered, and only customers with a
        // non-empty loanStructure are listed.
        App.getCustomers()?.let { customerList ->
            customerList
                .filter { it.customerType == Constants.loanCustomerType && it.loanStructure.isNotEmpty() }
                .forEach { customer ->
                    dueList.add(
                        DueData(
                            customer.fullName,
                            customer.customerGuid,
                            recoveryService.getLastLoanAmount(customer) - recoveryService.getTotalRecoveredAmount(
                                customer
                            )
                        )
                    )
                }
        }

        duesData.value = dueList
        return duesData
    }

    fun getPigmyDueList(): LiveData<List<DueData>> {
        val duesData by lazy { MutableLiveData<List<DueData>>() }
        val dueList: MutableList<DueData> = mutableListOf()

        // The calculation matches the DC list, and only the customer type constant differs.
        App.getCustomers()?.let { customerList ->
            customerList
                .filter { it.customerType == Constants.pigmyCustomerType && it.pigmyStructure.isNotEmpty() }
                .forEach { customer ->
                    dueList.add(
                        DueData(
                            customer.fullName,
                            customer.customerGuid,
                            receiptService.calculateDueAmount(customer) - receiptService.totalReceived(
                                customer
                            )
                        )
                    )
                }
        }

        duesData.value = dueList
        return duesData
    }

    fun getRDDueList(): LiveData<List<DueData>> {
        val duesData by lazy { MutableLiveData<List<DueData>>() }
        val dueList: MutableList<DueData> = mutableListOf()

        // RD customers are also chosen by a non-empty pigmyStructure and use the receipt-based due
        // amount.
        App.getCustomers()?.let { customerList ->
            customerList
                .filter { it.customerType == Constants.rdCustomerType && it.pigmyStructure.isNotEmpty() }
                .forEach { customer ->
                    dueList.add(
                        DueData(
                            customer.fullName,
                            customer.customerGuid,
                            receiptService.calculateDueAmount(customer) - receiptService.totalReceived(
                                customer
                            )
                        )
                    )
                }
        }

        duesData.value = dueList
        return duesData
    }
}
