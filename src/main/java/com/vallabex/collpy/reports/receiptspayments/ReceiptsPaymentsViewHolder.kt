/*
 * Fills one row view with a row's particulars and its amount. The description is not shown, and
 * the text views are looked up by id on every bind.
 */
package com.vallabex.collpy.reports.receiptspayments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.collpy.R.id
import com.google.android.material.textview.MaterialTextView

class ReceiptsPaymentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    fun bind(receiptsPaymentsRowData: ReceiptsPaymentsRowData)
    {
        itemView.findViewById<MaterialTextView>(id.particularsTextView).text = receiptsPaymentsRowData.particulars

        // The BigDecimal is formatted to two decimals with half-up rounding in the default locale;
        // for example, 3.456 becomes "3.46" and 12.5 becomes "12.50".
        itemView.findViewById<MaterialTextView>(id.amountTextView).text = "%.2f".format(receiptsPaymentsRowData.amount)
    }
}
