/*
 * Builds a receipts-and-payments report from recoveries, receipts, customer loans and expenses. It
 * exposes grouped rows as LiveData and running totals as ObservableField strings. prepareReport
 * runs buildRows and then computeSummary on the IO dispatcher. buildRows resets both totals,
 * publishes positive entries as receipts, and keeps negative ones, flipped to positive, in
 * reversedRows; computeSummary then merges loan, expense and reversed rows into the payments.
 * Customer lookups read the shared list held in App, which refreshCustomerList reloads.
 */
package com.vallabex.collpy.reports.receiptspayments

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Expense
import com.vallabex.collpy.viewmodels.BaseViewModel
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReceiptsPaymentsViewModel(application: Application) : BaseViewModel(application) {
    fun getPaymentRows(): LiveData<List<ReceiptsPaymentsRowData>> {
        return paymentRows
    }

    fun getReceiptRows(): LiveData<List<ReceiptsPaymentsRowData>> {
        return receiptRows
    }

    private val receiptRows: MutableLiveData<List<ReceiptsPaymentsRowData>> = MutableLiveData()
    private val paymentRows: MutableLiveData<List<ReceiptsPaymentsRowData>> = MutableLiveData()
    /**
     * Totals are kept as decimal strings. Each update parses the string, adds to it and writes it
     * back, so they start at "0.00" and buildRows resets them before every pass.
     */
    private val totalReceipts = ObservableField("0.00")
    private val totalPayments = ObservableField("0.00")
    private val balance = ObservableField("0.00")
    /**
     * Changed only through setLoading; refreshCustomerList turns it on, but nothing in this class
     * turns it off.
     */
    private var isLoading = ObservableField<Boolean>()
    /**
     * Posted true once refreshCustomerList has stored the reloaded customers in App.
     */
    private val refreshComplete = MutableLiveData<Boolean>()
    /**
     * Filled by buildRows and read by computeSummary through getReversedRows; it is cleared at the
     * start of each buildRows.
     */
    private val reversedRows = mutableListOf<ReceiptsPaymentsRowData>()


    private fun buildRows() {
        var rows = mutableListOf<ReceiptsPaymentsRowData>()
        reversedRows.clear()
        totalReceipts.set("0.00")
        totalPayments.set("0.00")
        // Takes the LiveData's current value without observing it; when that value is null, no
        // recovery rows are added.
        val recoveries =
            RecoveryDataService().getAllRecoveriesLiveData(app.applicationContext).value
        recoveries?.let {
            for (recovery in recoveries) {
                // Entries whose customer GUID is not in the cached customer list are left out of
                // the report entirely.
                val customer = findCustomer(recovery.customerGuid) ?: continue
                rows.add(
                    ReceiptsPaymentsRowData(
                        description = "Recovery",
                        particulars = customer.fullName,
                        amount = recovery.recoveredAmount.toString().toBigDecimal()
                    )
                )
            }
        }
        val receipts =
            ReceiptDataService.observeAllReceipts(app.applicationContext)
                .value
        receipts?.let {
            for (receipt in receipts) {
                val customer = findCustomer(receipt.customerGuid) ?: continue
                // Receipts are labelled by customer type, so a Pigmy receipt of 100 and another of
                // 50 later merge into one Pigmy row of 150.
                rows.add(
                    ReceiptsPaymentsRowData(
                        description = customerTypeLabel(customer),
                        particulars = customer.fullName,
                        amount = receipt.receivedAmount.toString().toBigDecimal()
                    )
                )
            }
        }
        // Only strictly positive amounts become receipts; zero-amount rows end up on neither side.
        val pReceipts = mutableListOf<ReceiptsPaymentsRowData>()
        rows.forEach {
            if (it.amount > 0.toBigDecimal()) {
                pReceipts.add(it)
            }
        }
        updateReceiptRows(pReceipts)
        // Negative receipts are reported as payments with a positive amount
        val pay = mutableListOf<ReceiptsPaymentsRowData>()
        rows.forEach {
            if (it.amount < 0.toBigDecimal()) {
                pay.add(it)
            }
        }
        // Rows are changed in place, so a receipt of -40 becomes a Repayment/Reversed row of 40.
        pay.forEach {
            it.description = "Repayment/Reversed"
            it.amount = it.amount.times((-1).toBigDecimal())
        }
        // These rows are held until computeSummary adds them to the payments.
        reversedRows.addAll(pay)

        // totalPayments was reset above, so at this point the balance equals total receipts until
        // computeSummary recomputes it.
        totalReceipts.get()?.toBigDecimal()?.minus(
            totalPayments.get()?.toBigDecimal() ?: BigDecimal.ZERO
        ).also {
            balance.set(it.toString())
        }
    }

    private fun getReversedRows(): List<ReceiptsPaymentsRowData> {
        return reversedRows
    }

    /**
     * Groups rows by description and posts one summed row per group, using the description as both
     * label and particulars. It then adds the sum of every input row to totalPayments. For
     * example, inputs of Loan Amount 500, Fuel 120 and Repayment/Reversed 40 give three rows, and
     * the total goes from "0.00" to 660.00. The lock is held on the view model instance.
     */
    @Synchronized
    private fun updatePaymentRows(addRows: List<ReceiptsPaymentsRowData>) {
        val updatedPayments = mutableListOf<ReceiptsPaymentsRowData>()
        val map = addRows.groupBy {
            it.description
        }
        for (key in map.keys) {
            val group = mutableListOf<ReceiptsPaymentsRowData>()
            for (item in addRows) {
                // Matching on trimmed text means a group also gathers items whose description
                // differs from the key only by surrounding spaces.
                if (item.description.trim() == key.trim()) {
                    group.add(item)
                }
            }
            val sum = sumAmounts(group)
            with(updatedPayments) {
                add(ReceiptsPaymentsRowData(key, key, sum))
            }
        }
        this.paymentRows.postValue(updatedPayments)
        totalPayments.get()?.toBigDecimal()?.plus(sumAmounts(addRows)).also {
            totalPayments.set(it.toString())
        }
    }

    private fun updateReceiptRows(addRows: List<ReceiptsPaymentsRowData>) {
        val updatedReceipts = mutableListOf<ReceiptsPaymentsRowData>()
        val map = addRows.groupBy {
            it.description
        }
        for (key in map.keys) {
            val group = mutableListOf<ReceiptsPaymentsRowData>()
            for (item in addRows) {
                if (item.description.trim() == key.trim()) {
                    group.add(item)
                }
            }
            var sum = sumAmounts(group)
            with(updatedReceipts) {
                add(ReceiptsPaymentsRowData(key, key, sum))
            }
        }
        this.receiptRows.postValue(updatedReceipts)
        // For example, receipt rows of 100, 50 and 30 raise "0.00" to 180.00.
        totalReceipts.get()?.toBigDecimal()?.plus(sumAmounts(addRows)).also {
            totalReceipts.set(it.toString())
        }
    }

    /**
     * Only types 1 and 3 get their own label; every other type shares one catch-all row.
     */
    private fun customerTypeLabel(customer: Customer): String {
        return when (customer.customerType) {
            1 -> "Pigmy"
            3 -> "DC"
            else -> "Other Account Types"
        }
    }

    /**
     * Starts from 0.0 parsed from text, so the sum carries at least one decimal place, and an
     * empty list gives 0.0.
     */
    private fun sumAmounts(items: List<ReceiptsPaymentsRowData>) =
        items.fold(0.0.toString().toBigDecimal()) { acc, row -> acc + row.amount }

    /**
     * Converts each amount through its string form before adding it, and prints the running sum to
     * standard output.
     */
    private fun sumExpenses(items: List<Expense>): BigDecimal {
        var sum = 0.0.toString().toBigDecimal()
        items.forEach { item ->
            sum += item.amount.toString().toBigDecimal()
            println("Running Expense Balance -> Amount -> ${item.amount}  Sum -> $sum")
        }
        return sum
    }

    /**
     * Searches the cached list in App one entry at a time; returns null when that list is null or
     * no customer matches.
     */
    private fun findCustomer(guid: String): Customer? =
        App.getCustomers()?.find { it.customerGuid == guid }

    /**
     * Sums the loanAmount of the last loanStructure entry of every type 8 customer. Customers with
     * a null or empty structure add nothing, and the row is still emitted when the total is zero.
     */
    private fun buildLoanEmiRow(): List<ReceiptsPaymentsRowData> {
        val rows = mutableListOf<ReceiptsPaymentsRowData>()
        var emiTotal = BigDecimal(0.0)
        App.getCustomers()?.filter { it.customerType == 8 }?.forEach { customer ->
            customer.loanStructure?.takeIf {
                it.isNotEmpty()
            }?.let { it ->
                emiTotal += (it.last().loanAmount.toBigDecimal())
            }
        }
        rows.add(
            ReceiptsPaymentsRowData(
                description = "Loan Amount (EMI)",
                particulars = "Loan Amount (EMI)",
                amount = emiTotal
            )
        )
        return rows
    }

    /**
     * Produces one row per expense name, holding the summed amounts of all expenses that share
     * that name.
     */
    private fun buildExpenseRows(): List<ReceiptsPaymentsRowData> {
        val rows = mutableListOf<ReceiptsPaymentsRowData>()
        val all = ExpenseEntryDataService.getAll(app.applicationContext)
        val map = all.groupBy {
            it.expenseName
        }
        for (key in map.keys) {
            val group = mutableListOf<Expense>()
            for (item in all) {
                if (item.expenseName.trim() == key.trim()) {
                    group.add(item)
                }
            }
            val sum = sumExpenses(group)
            with(rows) {
                add(ReceiptsPaymentsRowData(key, key, sum))
            }
        }
        return rows
    }

    /**
     * Follows the same pattern as buildLoanEmiRow, but for type 2 customers.
     */
    private fun buildLoanRow(): List<ReceiptsPaymentsRowData> {
        val rows = mutableListOf<ReceiptsPaymentsRowData>()
        var sum = BigDecimal(0.0)
        // Type 8 and 9 loans have their own rows (EMI, PL), so only type 2 loans count here.
        App.getCustomers()?.filter { it.customerType == 2 }?.forEach { customer ->
            customer.loanStructure?.takeIf {
                it.isNotEmpty()
            }?.let { it ->
                sum += (it.last().loanAmount.toBigDecimal())
            }
        }
        rows.add(
            ReceiptsPaymentsRowData(
                description = "Loan Amount",
                particulars = "Loan Amount",
                sum
            )
        )
        return rows
    }

    /**
     * Follows the same pattern as buildLoanEmiRow, but for type 9 customers.
     */
    private fun buildLoanPlRow(): List<ReceiptsPaymentsRowData> {
        val rows = mutableListOf<ReceiptsPaymentsRowData>()
        var plTotal = BigDecimal(0.0)
        App.getCustomers()?.filter { it.customerType == 9 }?.forEach { customer ->
            customer.loanStructure?.takeIf {
                it.isNotEmpty()
            }?.let { it ->
                plTotal += (it.last().loanAmount.toBigDecimal())
            }
        }
        rows.add(
            ReceiptsPaymentsRowData(
                description = "Loan Amount (PL)",
                particulars = "Loan Amount (PL)",
                amount = plTotal
            )
        )
        return rows
    }

    /**
     * Must run after buildRows. It relies on totalPayments having been reset to "0.00" and on
     * reversedRows being filled; otherwise payments would pile onto the previous total.
     */
    private fun computeSummary() {
        val merged = mutableListOf<ReceiptsPaymentsRowData>()
        merged.addAll(buildLoanRow())
        merged.addAll(buildLoanEmiRow())
        merged.addAll(buildLoanPlRow())
        merged.addAll(buildExpenseRows())
        merged.addAll(getReversedRows())
        updatePaymentRows(merged)
        // Gives the final balance; for example, receipts of 180.00 minus payments of 660.00 gives
        // -480.00.
        totalReceipts.get()?.toBigDecimal()?.minus(
            totalPayments.get()?.toBigDecimal() ?: BigDecimal.ZERO
        ).also {
            balance.set(it.toString())
        }
    }

    fun getIsLoading(): ObservableField<Boolean> {
        return isLoading
    }

    fun getTotalPayments(): ObservableField<String> {
        return totalPayments
    }

    fun getTotalReceipts(): ObservableField<String> {
        return totalReceipts
    }

    fun getRefreshComplete(): LiveData<Boolean> {
        return refreshComplete
    }

    fun prepareReport() {
        // Both steps run in one coroutine, so computeSummary starts only after buildRows returns.
        viewModelScope.launch(Dispatchers.IO) {
            buildRows()
            computeSummary()
        }
    }

    /**
     * Turns loading on, then posts refreshComplete after the customers are stored; loading is not
     * turned off here.
     */
    fun refreshCustomerList() {
        setLoading(true)
        viewModelScope.launch(Dispatchers.IO) {
            val customers = CustomerDataService.getCustomers(app.applicationContext)
            App.setCustomers(customers)
            refreshComplete.postValue(true)
        }

    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading.set(isLoading)
    }

    fun getBalance(): ObservableField<String> {
        return balance
    }
}
