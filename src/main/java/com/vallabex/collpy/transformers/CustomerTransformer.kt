/*
 * Copies a Customer into the printer module's Customer model field by field, and turns each nested
 * list of pigmy receipts, pigmy schedules, loan recoveries and loan schedules into printer-module
 * objects. transform writes into the target it is given and returns that same object. Loan
 * recoveries go through LoanRecoveryTransformer, and private helpers map the other three lists
 * inline. No state is kept between calls.
 */
package com.vallabex.collpy.transformers

import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Loan
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.Pigmy
import com.vallabex.collpy.models.PigmyReceipt

class CustomerTransformer : ITransformer<Customer, com.vallabex.collpy.printermodule.models.Customer> {

    /**
     * Creates one LoanRecoveryTransformer per call and fills a fresh printer-module LoanRecovery
     * for each element, keeping source order.
     */
    private fun convertLoanRecoveries(source: List<LoanRecovery>): List<com.vallabex.collpy.printermodule.models.LoanRecovery> {
        val transformer: ITransformer<LoanRecovery, com.vallabex.collpy.printermodule.models.LoanRecovery> = LoanRecoveryTransformer()
        return source.map { transformer.transform(it, com.vallabex.collpy.printermodule.models.LoanRecovery()) }
    }

    private fun convertLoans(source: List<Loan>): List<com.vallabex.collpy.printermodule.models.Loan> {
        return source.map {
            com.vallabex.collpy.printermodule.models.Loan().apply {
                customerGuid = it.customerGuid
                emiAmount = it.emiAmount
                endMonth = it.endMonth
                id = it.id
                isActive = it.isActive
                loanAmount = it.loanAmount
                startMonth = it.startMonth
            }
        }
    }

    /**
     * Builds the list in a mutable list and returns a read-only copy. Only nine fields are copied,
     * so isPartPayment and nowReceivedAmount on each new receipt keep whatever value a new
     * PigmyReceipt starts with.
     */
    private fun convertPigmyReceipts(source: List<PigmyReceipt>) : List<com.vallabex.collpy.printermodule.models.PigmyReceipt> {
        val result = mutableListOf<com.vallabex.collpy.printermodule.models.PigmyReceipt>()

        for (receipt in source) {
            result.add(
                com.vallabex.collpy.printermodule.models.PigmyReceipt().apply {
                    yearMonth = receipt.yearMonth
                    receivedDate = receipt.receivedDate
                    receiptGuid = receipt.receiptGuid
                    receivedAmount = receipt.receivedAmount
                    pigmyAmount = receipt.pigmyAmount
                    customerId = receipt.customerId
                    customerGuid = receipt.customerGuid
                    balance = receipt.balance
                    id = receipt.id
                }
            )
        }

        return result.toList()
    }

    private fun convertPigmies(source: List<Pigmy>): List<com.vallabex.collpy.printermodule.models.Pigmy> {
        return source.map {
            com.vallabex.collpy.printermodule.models.Pigmy().apply {
                customerGuid = it.customerGuid
                endMonth = it.endMonth
                id = it.id
                pigmyAmount = it.pigmyAmount
                startMonth = it.startMonth
            }
        }
    }

    /**
     * Changes and returns the passed target, so the caller's object and the result are the same
     * instance. Scalar fields are always overwritten, while nested lists are set only below.
     */
    override fun transform(source: Customer, target: com.vallabex.collpy.printermodule.models.Customer): com.vallabex.collpy.printermodule.models.Customer {

        // Both types are checked together, so a mismatch on either side throws.
        if (source !is Customer || target !is com.vallabex.collpy.printermodule.models.Customer)
            throw Exception("Invalid Customer type")

        val s = source
        val t = target

        t.customerGuid = s.customerGuid
        t.fullName = s.fullName
        t.mobileNumber = s.mobileNumber
        t.customerCode = s.customerCode
        t.customerType = s.customerType
        t.dateOpened = s.dateOpened
        t.dateClosing = s.dateClosing
        t.accountNumber = s.accountNumber

        // A null source list leaves the target's existing list untouched rather than clearing it,
        // so a reused target can keep lists from an earlier customer.
        s.pigmyReceipts?.let { t.pigmyReceipts = convertPigmyReceipts(it) }
        s.pigmyStructure?.let { t.pigmyStructure = convertPigmies(it) }
        s.loanRecoveries?.let {t.loanRecoveries = convertLoanRecoveries(it)}
        s.loanStructure?.let { t.loanStructure = convertLoans(it) }

        return t
    }
}
