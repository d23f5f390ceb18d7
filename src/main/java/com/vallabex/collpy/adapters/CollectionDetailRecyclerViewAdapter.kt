/*
 * Lists an agent's individual collections, one row per CollectionReportData, showing date,
 * customer, expected amount and received amount. The rows are fixed when the adapter is
 * constructed, and the adapter offers no way to change them. The data does not carry customer
 * names, so each bind resolves the customerGuid against the customer list held by App.
 */
package com.vallabex.collpy.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.vallabex.collpy.R
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.CollectionReportData
import com.vallabex.collpy.models.Customer

class CollectionDetailRecyclerViewAdapter(
    private val context: Context,
    private val receipts: List<CollectionReportData>
) : RecyclerView.Adapter<CollectionDetailRecyclerViewAdapter.viewHolder>() {

    override fun getItemCount(): Int {
        return receipts.size
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        val receipt = receipts[position]
        holder.dateView.text = receipt.receivedDate

        // Requires App to have loaded customers. The whole customer list is filtered again on
        // every bind, once per row.
        val customers: List<Customer> = App.getCustomers()!!

        val matchingCustomers: MutableList<Customer> =
            customers.filter { customer -> customer.customerGuid.equals(receipt.customerGuid) }
                .toMutableList()

        // Only the first match is used. With a non-empty customerCode the row shows code and name
        // on two lines, without a code it shows just the name, and with no match it shows a
        // fallback message.
        holder.nameView.text =
            if (matchingCustomers.isNotEmpty() && !matchingCustomers[0].customerCode.isNullOrEmpty()) {
                "${matchingCustomers[0].customerCode}\n${matchingCustomers[0].fullName}"
            } else if (matchingCustomers.isNotEmpty()) {
                matchingCustomers[0].fullName
            } else {
                "Unable to fetch customer name"
            }

        // Both amounts are shown with exactly two decimals, so 500.0 becomes "500.00".
        holder.monthlyAmountView.text = String.format("%.2f", receipt.monthlyAmount)

        holder.context = context

        holder.receivedAmountView.text = String.format("%.2f", receipt.receivedAmount)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.vallabex.collpy.premium.R.layout.row_daily_report, parent, false)
        return viewHolder(view, receipts)
    }

    class viewHolder(itemView: View, private val receipts: List<CollectionReportData>) :
        RecyclerView.ViewHolder(itemView) {
        var context: Context? = null
        val dateView: TextView = itemView.findViewById(R.id.tvReceivedDate)
        val nameView: TextView = itemView.findViewById(R.id.tvCustomerName)
        val monthlyAmountView: TextView = itemView.findViewById(R.id.tvMonthlyAmount)
        val receivedAmountView: TextView = itemView.findViewById(R.id.tvReceivedAmount)

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
