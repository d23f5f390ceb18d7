/*
 * Builds the plain-text notices shown or sent to a customer when an account is opened, a pigmy
 * receipt is taken or a loan recovery is recorded. Each notice ends with the profile's propName
 * and firmName. Receipt and recovery notices show the transaction date and also stamp the balance
 * with DateHelper.today(). getCustomerTypeName supplies the account label used in the receipt
 * notice.
 */
package com.vallabex.collpy.helpers

import android.content.Context
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.Profile
import java.util.Date

class AdapterHelper {
    companion object {

        /**
         * Maps a numeric customer type to a short label; every code outside 3..7, such as 0, 1, 2
         * or a negative value, falls through to "Pigmy".
         */
        fun getCustomerTypeName(customerType: Int): String {
            return when (customerType) {
                3 -> "DC"
                4 -> "RD"
                5 -> "FD"
                6 -> "WC"
                7 -> "MC"
                else -> "Pigmy"
            }
        }

        fun buildLoanOpenedMessage(customer: Customer?, profile: Profile): String {
            // Requires a non-null customer with at least one loanStructure entry, otherwise !! or
            // [0] throws; only the first entry's amount is shown.
            val loanAmount = FormatHelper.formatTwoDecimals(customer!!.loanStructure[0].loanAmount.toString())
            return "Dear Shri/Smt, ${customer.fullName}, your account has been opened with effect from ${customer.dateOpened}. Your loan amount is Rs.$loanAmount. Thanks. ${profile.propName}, ${profile.firmName}"
        }

        fun buildPigmyOpenedMessage(customer: Customer?, profile: Profile): String {
            // Same precondition as the loan notice, but on pigmyStructure; only the first entry's
            // installment is used.
            val pigmyAmount = FormatHelper.formatTwoDecimals(customer!!.pigmyStructure[0].pigmyAmount.toString())
            return "Dear Shri/Smt, ${customer.fullName}, your account has been opened with effect from ${customer.dateOpened}. Your installment amount is Rs.$pigmyAmount. Thanks. ${profile.propName}, ${profile.firmName}"
        }

        fun buildPigmyReceiptMessage(context: Context, customer: Customer, pigmyDate: Date, currentPigmyReceipt: PigmyReceipt, totalBalance: String, profile: Profile): String {
            val currentReceipt = currentPigmyReceipt.receivedAmount
            var amountHeader = ""
            var amountValue = currentPigmyReceipt.receivedAmount.toString()

            // A negative receivedAmount is a withdrawal and its sign is stripped, so -250 prints
            // as "you have withdrawn Rs.250" after padding, while 0 or more prints "received with
            // thanks".
            amountHeader = if (currentReceipt >= 0) {
                "received with thanks"
            } else if (currentReceipt < 0) {
                amountValue = (currentReceipt * -1).toString()
                "you have withdrawn"
            } else {
                ""
            }

            // Only the received amount goes through padDecimalZeros; totalBalance is inserted
            // exactly as the caller formatted it.
            return "Dear Shri/Smt, ${customer.fullName}, $amountHeader Rs.${FormatHelper.padDecimalZeros(amountValue)} on ${currentPigmyReceipt.receivedDate}. Your current ${AdapterHelper.getCustomerTypeName(customer.customerType)} Balance is Rs.$totalBalance (as on ${DateHelper.today()}). Thanks. ${profile.propName}, ${profile.firmName}"
        }

        fun buildLoanRecoveryMessage(context: Context, customer: Customer, pigmyDate: Date, currentLoanRecovery: LoanRecovery, totalBalance: String, profile: Profile): String {
            // recoveredAmount is printed with its default toString, with no decimal padding,
            // unlike the receipt notice.
            return "Dear Shri/Smt, ${customer.fullName}, received with thanks Rs.${currentLoanRecovery.recoveredAmount} on ${currentLoanRecovery.recoveryDate}. Your current Loan Balance is Rs.$totalBalance (as on ${DateHelper.today()}). Thanks. ${profile.propName}, ${profile.firmName}"
        }
    }
}
