/*
 * Shows one row per agent with the total they collected (pigmy receipts plus loan recoveries)
 * beside their latest settled amount, and lets the user call the agent or record a settlement for
 * the collected amount. onBindViewHolder fills each row, makes the settle icon visible when the
 * two amounts differ, and colors the name when the settled amount is lower. A confirmed settlement
 * is saved through SettlementDataService and written into the agent's latestSettlement in memory.
 * The ViewHolder then calls back through ISettlementAction so the adapter rebinds that row from
 * the updated amount.
 */
package com.vallabex.collpy.adapters

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.R.id
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.dataservices.SettlementDataService
import com.vallabex.collpy.interfaces.ISettlementAction
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.Settlement
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.security.PermissionService

import java.math.RoundingMode
import java.util.Date
import java.util.UUID

class SettlementRecyclerViewAdapter(
    private val context: Context,
    private val agents: MutableList<Agent>,
    private val settlementDataService: SettlementDataService,
    private var settlementDate: Date
) : RecyclerView.Adapter<SettlementRecyclerViewAdapter.ViewHolder>(), ISettlementAction {

    /**
     * Theme color for short rows, resolved in onCreateViewHolder; it stays 0 until the first row
     * view is created.
     */
    var colorDiscrepancy:Int = 0
        private set
    private var defaultTextColor:Int = 0

    /**
     * True only when less was settled than collected, e.g. 100.0 settled against 175.5 collected.
     */
    private fun isSettlementShort(position: Int, settlementDate: Date, collectedAmount: Double, settledAmount: Double): Boolean = settledAmount < collectedAmount

    private fun sumPigmyReceipts(pigmyReceipts: List<PigmyReceipt>): Double {
        var total = "0.00".toDouble()
        pigmyReceipts.forEach {
            total += it.receivedAmount
        }
        return total
    }

    private fun sumLoanRecoveries(loanAllocatedAmount: List<LoanRecovery>): Double {
        var total = "0.00".toDouble()
        loanAllocatedAmount.forEach {
            total += it.recoveredAmount
        }
        return total
    }

    /**
     * Called by a ViewHolder after a successful save so the row is rebound and re-evaluates button
     * visibility and name color.
     */
    override fun onSettlementSelected(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * The date is updated even when the agent is skipped as a duplicate token; rows already on
     * screen only pick it up when they are next bound.
     */
    fun addAgent(agent: Agent, currentSettlementDate : Date) {
        settlementDate = currentSettlementDate
        if(!agents.any { existing -> existing.token == agent.token }) {
            agents.add(agent)
            notifyItemInserted(agents.size - 1)
        }
    }

    /**
     * Every ViewHolder is handed this same list instance, so clearing it empties theirs too.
     */
    fun clearAgents() {
        agents.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = agents.size


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val agent = agents[position]
        viewHolder.nameView.text =  agent.name
        viewHolder.mobileView.text = agent.mobile
        viewHolder.context = context
        viewHolder.agent = agent
        // Both lists must be non-null, or `!!` throws. For example, receipts 50 and 25.5 plus a
        // recovery of 100 give 175.50.
        viewHolder.collectedView.text = FormatHelper.padDecimalZeros((sumPigmyReceipts(agent.pigmyReceiptList!!) + sumLoanRecoveries(agent.loanRecoveryList!!)).toBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString())
        viewHolder.settledView.text = FormatHelper.padDecimalZeros(agent.latestSettlement!!.settledAmount.toString())
        // Views are recycled, so the color and the button visibility are reset before the checks
        // below can change them.
        viewHolder.nameView.setTextColor(defaultTextColor)
        // Overwrites the date the holder got at creation, so a date passed to addAgent reaches
        // reused holders.
        viewHolder.settlementDate = settlementDate
        viewHolder.settleButton.visibility = View.INVISIBLE
        viewHolder.itemPosition = position

        // The formatted texts are compared, so the icon also shows when settled exceeds collected,
        // e.g. "200.00" against "175.50".
        if(!viewHolder.collectedView.text.toString().equals(viewHolder.settledView.text.toString(), false)) {
            viewHolder.settleButton.visibility =  View.VISIBLE
        }

        // Parses the displayed texts back to numbers, so both must be plain numeric strings.
        if (isSettlementShort(position,settlementDate, viewHolder.collectedView.text.toString().toDouble(), viewHolder.settledView.text.toString().toDouble()))
        {
            viewHolder.nameView.setTextColor(this.colorDiscrepancy)
        }
    }

    /**
     * The same TypedValue is reused for both lookups; each color is copied out before the next
     * resolveAttribute overwrites it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(com.vallabex.collpy.premium.R.layout.row_settlement, viewGroup, false)
        val typedValue = TypedValue()
        val theme = view.context.theme
        theme.resolveAttribute(R.attr.colorDiscrepancy, typedValue, true)
        colorDiscrepancy = typedValue.data
        theme.resolveAttribute(android.R.attr.textColor, typedValue, true)
        defaultTextColor = typedValue.data
        return ViewHolder(view, agents, settlementDataService, settlementDate, this)
    }

    class ViewHolder(view: View, private val agents: List<Agent>, val settlementDataService: SettlementDataService, var settlementDate: Date
                     , val settlementActionListener : ISettlementAction) : RecyclerView.ViewHolder(view) {

        /**
         * Adapter position from the last bind, handed back to the listener after a save.
         */
        var itemPosition: Int = 0
        /**
         * Set only in onBindViewHolder, so it is null until the holder is first bound.
         */
        var context: Context? = null
        var agent: Agent? = null
        val nameView: TextView = view.findViewById(id.tvReceiverName)
        val mobileView: TextView = view.findViewById(id.tvMobileNumber)
        val collectedView: TextView = view.findViewById(id.tvCollectedAmount)
        val settledView: TextView = view.findViewById(id.tvSettledAmount)
        private val callButton: ImageButton = view.findViewById(id.ibtnCall)
        val settleButton: ImageView = view.findViewById(id.ivSettle)


        init {
            // Attaches the @OnClick handlers through the generated ViewHolder_ViewBinding class.
            ButterKnife.bind(this, view)
        }

        @OnClick(R.id.ibtnCall)
        fun onCallClicked(view: View) {
            val mobile = mobileView.text.toString()
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$mobile")
            // The context must be an Activity, or the cast throws; without call permission the
            // user only gets a toast.
            if (PermissionService.hasCallPhonePermission(context as Activity?)) {
                mobileView.context.startActivity(intent)
            }
            else {
                Toast.makeText(context,  "Allow permission to call phone numbers when prompted.", Toast.LENGTH_SHORT).show()
            }
        }

        @OnClick(R.id.ivSettle)
        fun onSettleClicked(view: View) {
            val builder = AlertDialog.Builder(view.context)
            builder.setTitle("Settlement Confirmation")
            builder.setMessage("Would you like to save settlement of Rs."+collectedView.text+" by "+nameView.text+"?")
            builder.setCancelable(true)

            // Only "yes" saves; "not now" and a back-press dismissal leave the row unchanged.
            builder.setPositiveButton(view.resources.getString(R.string.yes)
            ) { dialog, id -> onSettleConfirmed(view, dialog, id) }

            builder.setNegativeButton(view.context.resources.getString(R.string.not_now))
            { dialog, id -> onSettleCancelled(dialog, id) }

            builder.create().show()
        }

        private fun onSettleConfirmed(view : View, dialog : DialogInterface, id: Int) {

            val context = view.context

            saveSettlement(context)

        }

        private fun onSettleCancelled(dialog : DialogInterface, id: Int) {
        }

        /**
         * Requires a bound agent with a non-null token; the displayed collected amount is used for
         * both amount fields of the record.
         */
        private fun saveSettlement(context: Context) {
            val settlement = Settlement(
                    0,
                    UUID.randomUUID().toString(),
                    agent!!.token!!,
                    collectedView.text.toString().toDouble(),
                    collectedView.text.toString().toDouble(),
                    "N/A",
                    DateHelper.formatDate(settlementDate),
                    DateHelper.currentTime()
            )

            val rowCount = settlementDataService.saveSettlement(context, settlement)

            // A count of zero or less is treated as a failed save: no toast, no in-memory update
            // and no rebind.
            if(rowCount > 0 ) {
                if (this.agent != null) {
                    this.agent?.latestSettlement?.settledAmount = collectedView.text.toString().toDouble()
                }
                Toast.makeText(context, "Settlement completed!!", Toast.LENGTH_SHORT).show();
                settlementActionListener.onSettlementSelected(this.itemPosition)
            }
        }
    }
}
