/*
 * Keeps an append-only list of rows and shows each one in a row_income_exp view through
 * ReceiptsPaymentsViewHolder. The activity creates one instance for receipts and one for payments.
 */
package com.vallabex.collpy.reports.receiptspayments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.collpy.premium.R

class ReceiptsPaymentsRecyclerViewAdapter : RecyclerView.Adapter<ReceiptsPaymentsViewHolder>()
{
    private val rows = mutableListOf<ReceiptsPaymentsRowData>()

    fun addRow(row: ReceiptsPaymentsRowData)
    {
        rows.add(row)
        // Only the new last index is notified; for example, the first row is inserted at position
        // 0, so existing rows are not rebound.
        notifyItemInserted(rows.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptsPaymentsViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_income_exp, parent, false)
        return ReceiptsPaymentsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReceiptsPaymentsViewHolder, position: Int)
    {
        val reportItem = rows[position]
        holder.bind(reportItem)
    }

    override fun getItemCount(): Int = rows.size
}
