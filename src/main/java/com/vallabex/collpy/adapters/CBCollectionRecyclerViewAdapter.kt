/*
 * Shows one expandable row per agent with the agent's name, mobile and combined collection total,
 * and lets the user call the agent or open a nested list of that agent's individual collections.
 * Agents enter through addAgent, which skips any whose token is already present, and leave only
 * through clearAgents. Both methods refresh the whole list. Binding hands each holder its agent
 * and context, and the holder's click handlers, wired by ButterKnife, rely on both. Expanding a
 * row builds a fresh CollectionDetailRecyclerViewAdapter from the agent's pigmy receipts followed
 * by its loan recoveries.
 */
package com.vallabex.collpy.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.collpy.R
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.helpers.AnimationHelper
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.CollectionReportData
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.security.PermissionService
import java.math.RoundingMode

/**
 * The agents list passed in is changed in place, and a row's position is its index in this list.
 */
class CBCollectionRecyclerViewAdapter(
    private val context: Context,
    private val agents: MutableList<Agent>
) :
    RecyclerView.Adapter<CBCollectionRecyclerViewAdapter.viewHolder>() {

    override fun getItemCount(): Int {
        return agents.size
    }

    /**
     * Agents are compared by token with equals, so a later agent with the same token is ignored
     * even if its receipts differ. An accepted agent triggers a full refresh rather than an insert
     * notification.
     */
    fun addAgent(agent: Agent) {
        if (!agents.any { it.token.equals(agent.token) }) {
            agents.add(agent)
            notifyDataSetChanged()
        }
    }

    fun clearAgents() {
        agents.clear()
        notifyDataSetChanged()
    }

    /**
     * Adds every receivedAmount as a Double, starting from zero. An empty list gives 0.0, and
     * receipts of 100 and 50.25 give 150.25.
     */
    private fun sumPigmyReceipts(pigmyReceipts: List<PigmyReceipt>): Double {
        var totalPigmyAmount = "0.00".toDouble()
        for (receipt in pigmyReceipts) {
            receipt.receivedAmount.let {
                totalPigmyAmount += it
            }
        }
        return totalPigmyAmount
    }

    /**
     * Sums recoveredAmount the same way. The two totals are combined only in onBindViewHolder.
     */
    private fun sumLoanRecoveries(loanRecoveries: List<LoanRecovery>): Double {
        var totalPigmyAmount = "0.00".toDouble()
        for (receipt in loanRecoveries) {
            receipt.recoveredAmount.let {
                totalPigmyAmount += it
            }
        }
        return totalPigmyAmount
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        val agent = agents[position]

        holder.nameView.text = agent.name
        holder.phoneView.text = agent.mobile
        // Context and agent must be set here before any click reaches the holder, because the call
        // handler reads context and populateDetails dereferences agent with !!.
        holder.context = context
        holder.agent = agents[position]

        // A recycled holder may still be expanded for the agent it showed before; collapse it.
        if (holder.itemView.findViewById<RecyclerView>(R.id.rvCollectionDetail).visibility == View.VISIBLE) {
            holder.onCustomerClicked(holder.itemView)
        }

        // The row shows pigmy plus loan totals, summed as Double and rounded to paise. For example,
        // 150.5 + 200 gives "350.50", which is passed to padDecimalZeros.
        holder.amountView.text = FormatHelper.padDecimalZeros(
            (sumPigmyReceipts(agent.pigmyReceiptList) +
                    sumLoanRecoveries(agent.loanRecoveryList)).toBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString()
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.vallabex.collpy.premium.R.layout.row_cb_collection, parent, false)
        // The holder gets no agent here; one is assigned on each bind.
        return viewHolder(view, agents)
    }

    class viewHolder(itemView: View, private val agents: List<Agent>) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Null until the first bind, and reassigned whenever the holder is recycled for another
         * position.
         */
        var agent: Agent? = null
        var context: Context? = null

        val nameView: TextView = itemView.findViewById(R.id.tvAgentName)
        val phoneView: TextView = itemView.findViewById(R.id.tvAgentMobile)
        val amountView: TextView = itemView.findViewById(R.id.tvCollectionAmount)
        val callButton: ImageButton = itemView.findViewById(R.id.ibtnCallAgent)
        private val arrowView: ImageView = itemView.findViewById(R.id.ivExpandArrow)
        private val detailList: RecyclerView = itemView.findViewById(R.id.rvCollectionDetail)

        init {
            // Connects the @OnClick methods below to the matching views inside this row.
            ButterKnife.bind(this, itemView)
        }

        @OnClick(com.vallabex.collpy.premium.R.id.ibtnCallAgent)
        fun onCallClicked(view: View) {

            // Get the agent's mobile and call
            val agentMobile = phoneView.text.toString()
            // The number comes from the displayed text, which onBindViewHolder filled from
            // agent.mobile.
            val callIntent = Intent(Intent.ACTION_CALL)
            callIntent.data = Uri.parse("tel:$agentMobile")

            // ACTION_CALL dials directly, so the call starts only when PermissionService reports
            // the permission. Otherwise a toast asks the user to allow it.
            if (PermissionService.hasCallPhonePermission((this.context as Activity?))) {
                phoneView.context.startActivity(callIntent)
            } else {
                Toast.makeText(
                    this.context,
                    "Allow permission to call phone numbers when prompted.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Expands or collapses the agent's collection details
        @OnClick(
            com.vallabex.collpy.premium.R.id.nameRow,
            com.vallabex.collpy.premium.R.id.phoneRow,
            com.vallabex.collpy.premium.R.id.ivExpandArrow
        )
        fun onCustomerClicked(view: View) {
            // Visibility is the only expansion state. Anything other than VISIBLE counts as
            // collapsed, so the first tap on a row always populates and expands it.
            if (detailList.visibility != View.VISIBLE) {
                // Details are rebuilt on every expansion, so they reflect whichever agent is
                // currently bound to this holder.
                populateDetails(view.context)
                detailList.visibility = View.VISIBLE
                AnimationHelper().rotateArrow(arrowView, true)
            } else {
                detailList.visibility = View.GONE
                AnimationHelper().rotateArrow(arrowView, false)
            }
        }

        /**
         * Flattens both collection kinds into CollectionReportData rows, pigmy receipts first and
         * then loan recoveries, each in its list's own order. For example, two receipts and one
         * recovery give three rows, with the recovery last.
         */
        private fun populateDetails(context: Context) {
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val reportDataList: MutableList<CollectionReportData> = ArrayList()

            for (receipt in agent!!.pigmyReceiptList) {
                val reportData = CollectionReportData()
                reportData.customerGuid = receipt.customerGuid
                reportData.monthlyAmount = receipt.pigmyAmount
                reportData.receivedAmount = receipt.receivedAmount
                reportData.receivedDate = receipt.receivedDate
                reportDataList.add(reportData)
            }

            for (receipt in agent!!.loanRecoveryList) {
                val reportData = CollectionReportData()
                reportData.customerGuid = receipt.customerGuid
                // For loans, the EMI amount fills the same monthlyAmount column that pigmyAmount
                // fills for receipts.
                reportData.monthlyAmount = receipt.emiAmount
                reportData.receivedAmount = receipt.recoveredAmount
                reportData.receivedDate = receipt.recoveryDate
                reportDataList.add(reportData)
            }

            val adapter = CollectionDetailRecyclerViewAdapter(context, reportDataList)
            detailList.layoutManager = linearLayoutManager

            val slideDownAnimation = AnimationUtils.loadAnimation(context, com.vallabex.collpy.premium.R.anim.slide_down)
            // The slide-down animation is attached to the list, so it runs when the list is next
            // drawn after expanding.
            detailList.animation = slideDownAnimation

            detailList.adapter = adapter
        }
    }
}
