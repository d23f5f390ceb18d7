/*
 * Shows customers with dues, one row per DueData holding a name and an amount, and opens that
 * customer's statement when any part of a row is tapped. Rows are appended one at a time with
 * addDue and removed all together with clearDues. A tap looks the customer up again by guid
 * through CustomerDataService and checks that the structure its type needs is present. It then
 * starts either the loan or the pigmy statement activity, passing the customer serialized as JSON.
 */
package com.vallabex.collpy.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.collpy.R
import com.vallabex.collpy.activities.LoanStatementActivity
import com.vallabex.collpy.activities.PigmyStatementActivity
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.models.DueData
import com.google.gson.Gson

class DueRecyclerViewAdapter : RecyclerView.Adapter<DueRecyclerViewAdapter.ViewHolder>() {
    /**
     * Change this list only through addDue and clearDues, which send the matching notifications to
     * the view.
     */
    val dues: MutableList<DueData> = mutableListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun openStatement(view: View, customerGuid: String) {
            val matchingCustomers =
                CustomerDataService.searchCustomers(view.context, null, customerGuid)

            val gson = Gson()

            // A null search result ends the tap with no feedback. Otherwise only the first match
            // is considered.
            if (matchingCustomers != null) {
                // Customer types 2, 8 and 9 need a non-empty loanStructure. Without one, a toast
                // names the customer and no screen opens.
                if ((matchingCustomers[0].customerType == 2 || matchingCustomers[0].customerType == 8 || matchingCustomers[0].customerType == 9)
                    && (matchingCustomers[0].loanStructure == null || matchingCustomers[0].loanStructure!!.isEmpty())
                ) {
                    Toast.makeText(
                        view.context,
                        "No loan information found for ${matchingCustomers[0].fullName}",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // Types 1, 3, 4, 5, 6 and 7 need a non-empty pigmyStructure in the same way. A
                // type outside both groups passes both checks.
                if ((matchingCustomers[0].customerType == 1
                            || matchingCustomers[0].customerType == 3
                            || matchingCustomers[0].customerType == 5
                            || matchingCustomers[0].customerType == 7
                            || matchingCustomers[0].customerType == 4
                            || matchingCustomers[0].customerType == 6)
                    && (matchingCustomers[0].pigmyStructure == null || matchingCustomers[0].pigmyStructure!!.isEmpty())
                ) {
                    Toast.makeText(
                        view.context,
                        "No pigmy/FD/RD/DC information found for ${matchingCustomers[0].fullName}",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                var statementActivityClass: Class<*>? = null;

                // The 2, 8, 9 group opens LoanStatementActivity. Every other type, including any
                // not checked above, opens PigmyStatementActivity.
                if (matchingCustomers[0].customerType == 2 || matchingCustomers[0].customerType == 8 || matchingCustomers[0].customerType == 9) {
                    statementActivityClass = LoanStatementActivity::class.java
                } else {
                    statementActivityClass = PigmyStatementActivity::class.java
                }

                val statementIntent = Intent(view.context, statementActivityClass)
                // The whole customer object is sent as a Gson JSON string under the CUSTOMER
                // extra.
                statementIntent.putExtra("CUSTOMER", gson.toJson(matchingCustomers[0]))
                view.context.startActivity(statementIntent)
            }
        }
    }

    fun addDue(dueDataData: DueData) {
        dues.add(dueDataData)
        // Signals an insert at the new last index, for example 0 for the first due, so only that
        // row is bound. Duplicate dues are not filtered.
        notifyItemInserted(dues.size - 1)
    }

    fun clearDues() {
        dues.clear()
        // Uses a full refresh because every row disappears at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dues.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvCustomerName).text =
            dues[position].customerName
        // Converts dueAmount to a string first, then passes it to FormatHelper for display.
        holder.itemView.findViewById<TextView>(R.id.tvDueAmount)
            .text = FormatHelper.formatTwoDecimals(dues[position].dueAmount.toString())

        // The whole row and both text views get the same listener, so a tap on any of them opens
        // the statement for this row's customerGuid. The listeners are replaced on every bind.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clDueRow)
            .setOnClickListener { view ->
                holder.openStatement(
                    view,
                    dues[position].customerGuid
                )
            }
        holder.itemView.findViewById<TextView>(R.id.tvCustomerName)
            .setOnClickListener { view ->
                holder.openStatement(
                    view,
                    dues[position].customerGuid
                )
            }
        holder.itemView.findViewById<TextView>(R.id.tvDueAmount)
            .setOnClickListener { view ->
                holder.openStatement(
                    view,
                    dues[position].customerGuid
                )
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.vallabex.collpy.premium.R.layout.row_loan_due, parent, false)
        // The holder keeps no view references, so onBindViewHolder finds its views by id on each
        // bind.
        return ViewHolder(view)
    }
}
