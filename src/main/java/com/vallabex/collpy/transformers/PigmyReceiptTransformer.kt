/*
 * Copies eleven fields of a PigmyReceipt into a printer-module PigmyReceipt, filling the supplied
 * target and returning that same object.
 */
package com.vallabex.collpy.transformers

import com.vallabex.collpy.models.PigmyReceipt

class PigmyReceiptTransformer : ITransformer<PigmyReceipt, com.vallabex.collpy.printermodule.models.PigmyReceipt> {

    override fun transform(source: PigmyReceipt, target: com.vallabex.collpy.printermodule.models.PigmyReceipt): com.vallabex.collpy.printermodule.models.PigmyReceipt {
        if (source !is PigmyReceipt || target !is com.vallabex.collpy.printermodule.models.PigmyReceipt)
            throw Exception("Invalid PigmyReceipt type")

        val s = source
        val t = target

        // Unlike the inline conversion in CustomerTransformer, this copy also sets isPartPayment
        // and nowReceivedAmount, so receipts from the two paths can differ in those fields.
        t.id = s.id
        t.balance = s.balance
        t.customerGuid = s.customerGuid
        t.customerId = s.customerId
        t.isPartPayment = s.isPartPayment
        t.nowReceivedAmount = s.nowReceivedAmount
        t.pigmyAmount = s.pigmyAmount
        t.receivedAmount = s.receivedAmount
        t.receiptGuid = s.receiptGuid
        t.receivedDate = s.receivedDate
        t.yearMonth = s.yearMonth

        return target
    }
}
