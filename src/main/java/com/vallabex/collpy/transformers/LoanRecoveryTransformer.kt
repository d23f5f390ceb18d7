/*
 * Copies twelve fields of a LoanRecovery into a printer-module LoanRecovery, filling the supplied
 * target and returning it.
 */
package com.vallabex.collpy.transformers

import com.vallabex.collpy.models.LoanRecovery

class LoanRecoveryTransformer : ITransformer<LoanRecovery, com.vallabex.collpy.printermodule.models.LoanRecovery> {

    /**
     * Each assignment is a direct copy with no conversion. The returned value is the same object
     * as target, so callers may ignore the return value or chain on it.
     */
    override fun transform(source: LoanRecovery, target: com.vallabex.collpy.printermodule.models.LoanRecovery): com.vallabex.collpy.printermodule.models.LoanRecovery {

        if (source !is LoanRecovery
            || target !is com.vallabex.collpy.printermodule.models.LoanRecovery)
            throw Exception("Invalid LoanRecovery type")

        val s = source
        val t = target

        t.balance = s.balance
        t.customerGuid = s.customerGuid
        t.customerId = s.customerId
        t.emiAmount = s.emiAmount
        t.id = s.id
        t.isPartPayment = s.isPartPayment
        t.loanAmount = s.loanAmount
        t.nowRecoveredAmount = s.nowRecoveredAmount
        t.recoveredAmount = s.recoveredAmount
        t.receiverToken = s.receiverToken
        t.recoveryDate = s.recoveryDate
        t.recoveryGuid = s.recoveryGuid

        return target
    }
}
