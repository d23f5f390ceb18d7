/*
 * Holds shared string keys (intent actions, a connection status key, a log folder name) and
 * integer codes. The account type codes are aliases of the numbered printer codes, so several
 * names resolve to the same value.
 */
package com.vallabex.collpy.printermodule

class Constants
{
    companion object
    {
        val printLoanRecoveryAction = "PrintInstantLoanRecovery"
        val printPigmyReceiptAction = "PrintInstantPigmyReceipt"

        val actionFilterOldPrinterConnected = "ActionFilterOldPrinterConnected"
        val connectionStatus = "ConnectionStatus"

        val logDirectory = "COLLPY_LOGS"

        // Codes one to nine are the only base values; every type code below is an alias of one of
        // them.
        val printerCodeOne = 1
        val printerCodeTwo = 2
        val printerCodeThree = 3
        val printerCodeFour = 4
        val printerCodeFive = 5
        val printerCodeSix = 6
        val printerCodeSeven = 7
        val printerCodeEight = 8
        val printerCodeNine = 9

        // Customer (account) type codes, as stored in Customer.customerType
        val pigmyType = printerCodeOne
        val loanType = printerCodeTwo
        val dcType = printerCodeThree
        val rdType = printerCodeFour
        // The paired names share one value; for example, pigmyCustomerType and pigmyCollectionType
        // are both 1, so a check against either matches both.
        val pigmyCustomerType = pigmyType
        val pigmyCollectionType = pigmyType
        val loanCustomerType = loanType
        val loanRecoveryType = loanType
        val dcCustomerType = dcType
        val dailyCollectionType = dcType
        val rdCustomerType = rdType
        val recurringDepositType = rdType
        val fixedDepositType = printerCodeFive
        val weeklyCollectionType = printerCodeSix
        val monthlyCollectionType = printerCodeSeven
        val emiRecoveryType = printerCodeEight
        val plRecoveryType = printerCodeNine
    }
}
