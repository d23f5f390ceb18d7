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

        // Customer type codes (Customer.customerType). Changing one changes which number any
        // comparison against it matches.
        val pigmyCollectionType = 1
        val loanRecoveryType = 2
        val dailyCollectionType = 3
        val recurringDepositType = 4
        val fixedDepositType = 5
        val weeklyCollectionType = 6
        val monthlyCollectionType = 7
        val emiRecoveryType = 8
        val plRecoveryType = 9

        // Other names callers use for the same codes
        val pigmyType = pigmyCollectionType
        val pigmyCustomerType = pigmyCollectionType
        val value1 = pigmyCollectionType
        val loanType = loanRecoveryType
        val loanCustomerType = loanRecoveryType
        val value2 = loanRecoveryType
        val dcType = dailyCollectionType
        val dcCustomerType = dailyCollectionType
        val value3 = dailyCollectionType
        val rdType = recurringDepositType
        val rdCustomerType = recurringDepositType
        val value4 = recurringDepositType
    }
}
