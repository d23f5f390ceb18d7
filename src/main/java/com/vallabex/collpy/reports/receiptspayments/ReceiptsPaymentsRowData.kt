/*
 * Holds one report row: a description, its particulars text and a BigDecimal amount.
 */
package com.vallabex.collpy.reports.receiptspayments

import java.math.BigDecimal

data class ReceiptsPaymentsRowData(var description: String, val particulars: String, var amount: BigDecimal)
