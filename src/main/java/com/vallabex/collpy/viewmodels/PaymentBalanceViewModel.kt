/*
 * Computes a monthly balance for each customer and sends each one as a local broadcast instead of
 * through LiveData. startProcessing walks the given customers on the IO dispatcher. For each
 * customer, broadcastBalance picks loan or pigmy rules by customerType, gathers the amount due and
 * the amount collected in the date range, and sends a CUSTOMER_MB_PROCESSED intent carrying the
 * parcel-wrapped MonthlyBalance. loadCustomers separately fills the customers LiveData from App.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.collpy.dataservices.PigmyWaiverDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.MonthlyBalance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.parceler.Parcels

class PaymentBalanceViewModel(application: Application) : AndroidViewModel(application) {

    private val customers: MutableLiveData<List<Customer>> = MutableLiveData()

    /**
     * The last loanStructure entry in list order whose startMonth is at or before month sets the
     * EMI. For example, entries (start 1, 500) and (start 4, 700) give 700 for month 5 and 500 for
     * month 3, and no matching entry gives 0.0. month must be non-null.
     */
    private fun computeLoanEmi(customer: Customer, month: Int?):          Double {
        // Loan
        var emi = 0.0
        for (lStructure in customer.loanStructure) {
            if (lStructure.startMonth <= month!!) {
                emi = lStructure.emiAmount
            }
        }
        return emi
    }

    private fun computePigmyDue(customer: Customer, month: Int?): Double {
        var pigmy = 0.0
        for (pStructure in customer.pigmyStructure) {
            if (pStructure.startMonth <= month!!) {
                pigmy = pStructure.pigmyAmount
            }
        }
        // The structure amount is reduced by the total pigmy waiver recorded for this customer and
        // month. For example, 1000 due with 200 waived leaves 800.
        val pigmyWaiver = PigmyWaiverDataService.getTotalWaiver(
                getApplication(),
                customer.customerGuid,
                month
        )

        val pigmyWaivedAmount = pigmyWaiver.pigmyWaivedAmount
        pigmy -= pigmyWaivedAmount

        return pigmy
    }

    private fun computeReceiptsTotal(
            customer: Customer, month: Int?,
            fromDate: String, toDate: String
    ): Double {
        return ReceiptDataService.customerCollectionTotalBetween(
                getApplication(),
                customer.customerGuid, fromDate, toDate)
    }

    private fun computeRecoveryTotal(
            customer: Customer, month: Int?,
            fromDate: String, toDate: String
    ): Double {
        return RecoveryDataService().getCustomerCollectionTotalForMonth(
                getApplication(),
                customer.customerGuid, fromDate, toDate
        )
    }

    private fun broadcastBalance(
        month: Int?, c: Customer,
        receiptTotals: List<MonthlyBalance>?,
        fromDate: String, toDate: String
    ) {
        val mb = MonthlyBalance()
        mb.customerGuid = c.customerGuid
        mb.customerCode = c.customerCode
        mb.customerName = c.fullName
        mb.customerType = c.customerType
        mb.customerMobileNumber = c.mobileNumber

        // These defaults keep every amount set when customerType matches neither branch, so such
        // customers are broadcast with zero amounts.
        mb.monthlyPigmy = 0.0
        mb.receivedAmount = 0.0
        mb.netBalanceAmount = 0.0

        when (c.customerType) {
            2, 8, 9 -> if (c.loanStructure == null || c.loanStructure!!.size <= 0) {
                mb.loanEmi = (0.0)
                mb.receivedAmount = 0.0
                mb.netBalanceAmount = 0.0
            } else {
                mb.loanEmi = computeLoanEmi(c, month)
                mb.receivedAmount = computeRecoveryTotal(c, month, fromDate, toDate)
                // A negative result means less was collected than was due. For example, 900
                // recovered against a 1000 EMI gives -100.
                mb.netBalanceAmount = mb.receivedAmount - mb.loanEmi
            }
            1, 3, 4, 5, 6, 7 -> if (c.pigmyStructure == null || c.pigmyStructure!!.size <= 0) {
                mb.monthlyPigmy = (0.0)
                mb.receivedAmount = 0.0
                mb.netBalanceAmount = 0.0
            } else {
                mb.monthlyPigmy = computePigmyDue(c, month)
                mb.receivedAmount = computeReceiptsTotal(c, month, fromDate, toDate)
                mb.netBalanceAmount = mb.receivedAmount - mb.monthlyPigmy
            }
        }

        // Receivers must register for this action with LocalBroadcastManager. The balance travels
        // under the MB extra and the name under CUSTOMER_NAME.
        val intent = Intent("CUSTOMER_MB_PROCESSED")
        intent.putExtra("MB", Parcels.wrap(mb))
        intent.putExtra("CUSTOMER_NAME",c.fullName)
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent)
    }

    fun loadCustomers() {
        customers.value = fetchCustomers()
    }

    /**
     * Throws NullPointerException if App.getCustomers() returns null.
     */
    fun fetchCustomers(): List<Customer> {
        return App.getCustomers()!!
    }

    val getCustomers: LiveData<List<Customer>>
        get() = customers


    fun startProcessing(
        customers: List<Customer>, month: Int?,
        receiptTotals: List<MonthlyBalance>?,
        fromDate: String, toDate: String
    ) {
        // Each customer's broadcast is sent as soon as its balance is computed, so receivers get
        // results one at a time in list order.
        viewModelScope.launch(Dispatchers.IO) {
            for (customer in customers) {
                broadcastBalance(month, customer, receiptTotals, fromDate, toDate)
            }
        }
    }
}
