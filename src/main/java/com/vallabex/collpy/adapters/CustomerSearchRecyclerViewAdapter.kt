/*
 * Shows customers as expandable RecyclerView rows and handles the actions on each row: selection,
 * calling, editing, activation, deletion, agent unlinking, receipts or recoveries, statements and
 * sync requests. onBindViewHolder resets a recycled viewHolder and fills it from its Customer. It
 * looks up the linked agent through the stored mapping, then enables or colours controls by
 * customer type, structure entries, activation dates and whether the current user is an agent. The
 * ButterKnife-wired handlers in viewHolder act on the Customer set at bind time, and deletions
 * return through the adapter's own loadCustomers, which passes them on to the outer listener.
 * Expansion and selection flags live on the Customer objects, so they survive view recycling.
 */
package com.vallabex.collpy.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.andurbcloudmodule.normalizeSpacedWords
import com.vallabex.collpy.activities.AddCustomerActivity
import com.vallabex.collpy.activities.CustomerSearchActivity
import com.vallabex.collpy.activities.LoanStatementActivity
import com.vallabex.collpy.activities.PigmyStatementActivity
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.fragments.LoanRecoveryDialogFragment
import com.vallabex.collpy.fragments.ReceivePigmyDialogFragment
import com.vallabex.collpy.fragments.RepaymentDialogFragment
import com.vallabex.collpy.helpers.AnimationHelper
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.interfaces.ICustomerAction
import com.vallabex.collpy.interfaces.ISelectionListener
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.security.PermissionService
import com.google.gson.Gson

/**
 * The adapter implements ICustomerAction itself so holders report to it rather than to the outer
 * customerActionListener directly; it then updates its own list. When agents is null, agent-name
 * lookup is skipped entirely during binding.
 */
class CustomerSearchRecyclerViewAdapter(private val context: Context,
                                        private var agents: MutableList<Agent>?,
                                        private var customers: MutableList<Customer>,
                                        private val selectionListener: ISelectionListener,
                                        private val customerActionListener: ICustomerAction,
                                        private val recoveryDataService: RecoveryDataService
) : RecyclerView.Adapter<CustomerSearchRecyclerViewAdapter.viewHolder>(), ICustomerAction {

    private var expandedPosition = -1
    private val animationHelper = AnimationHelper()

    /**
     * Both missing dates become "NIL", and any "NIL" suppresses the age suffix. For example, only
     * an opening date A gives "A To NIL". Both dates A and B give "A To B, " followed by
     * DateHelper.daysSince(A), the days_old text and a trailing space.
     */
    private fun buildDatesText(customer: Customer, daysOldText: String): String {
        val datesText = (if( customer.dateOpened != null &&  customer.dateOpened.isNotEmpty()) customer.dateOpened + " To " else "NIL To ")+
        ( if(customer.dateClosing != null && customer.dateClosing.isNotEmpty()) customer.dateClosing else "NIL" )
        return if(!datesText.contains("NIL"))
                    datesText + ", "+ DateHelper.daysSince(customer.dateOpened) +" " + daysOldText + " " else datesText
    }

    /**
     * Left empty because a holder's remove-association handler already hides its own agent block.
     * This adapter is that holder's customerActionListener, so nothing else needs refreshing.
     */
    override fun handleCustomer(mappingRemovedForCustomer: Customer, context: Context) {
        //do nothing here
    }

    /**
     * Requires agents to be non-null, because the !! throws otherwise. No notify is sent, so
     * existing rows show the new agent only when they are next bound.
     */
    fun addAgent(cboy: Agent) {
        agents!!.add(cboy)
    }

    fun addCustomer(customer: Customer) {
        customers.add(customer)
        // The new item is always the last index, so only that one row is inserted.
        notifyItemInserted(customers.size -1)
    }

    /**
     * A fresh list is assigned instead of calling clear(), so the list the caller passed in is
     * never emptied. Holders still see the new list because their customers view reads this field
     * on each access.
     */
    fun clearCustomers() {
        customers = mutableListOf()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = customers.size

    /**
     * After this runs, agents is non-null but empty, so binding still queries the mapping but
     * matches no agent name. No notify is sent.
     */
    fun clearAgents() {
        agents = mutableListOf()
    }

    /**
     * Called by a holder's delete handler after the customer is synced. The outer listener
     * supplies the new list. notifyItemRemoved drops the row, and notifyItemRangeChanged rebinds
     * the rows from position onward so their holders pick up their shifted customers and
     * positions. For example, deleting index 2 of 5 leaves 4 items and rebinds from index 2.
     */
    override fun loadCustomers(deletedCustomer: Customer, context: Context, position: Int): List<Customer> {
        customers = customerActionListener.loadCustomers(deletedCustomer, context, position).toMutableList()
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)

        return customers
    }

    /**
     * The expanded flag is stored on the Customer, not on the holder, so a recycled holder
     * restores the right state in onBindViewHolder.
     */
    private fun collapseRow(holder: viewHolder, customer: Customer?) {
        holder.rlRowHidden!!.visibility = View.GONE
        customer!!.isExpanded = false

        animationHelper.rotateArrow(holder.ivCollapsor!!, false)
    }

    private fun expandRow(holder: viewHolder, customer: Customer?) {
        holder.rlRowHidden!!.visibility = View.VISIBLE
        customer!!.isExpanded = true

        animationHelper.rotateArrow(holder.ivCollapsor!!, true)
    }

    /**
     * Holders are recycled, so every field that a branch below might set for one customer is first
     * reset here. Without the resets, one row's agent name, amount or button state would show on
     * another.
     */
    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        val customer = customers[position]

        holder.tvCustomerCode!!.text = CommonService.withTrailingSpace(customer.customerCode)
        holder.tvCustomerName!!.text = customer.fullName.normalizeSpacedWords()
        holder.tvMobileNumber!!.text = customer.mobileNumber

        // customer and selectionListener must be assigned before chkSelect.isChecked is set. A
        // programmatic change to the checkbox fires onChkSelectClicked, which writes to customer
        // and calls selectionListener.
        holder.customer = customer
        holder.selectionListener = selectionListener
        // The adapter, not the outer listener, is given to the holder, so deletions go through the
        // adapter's loadCustomers and the list and notifications stay in step.
        holder.customerActionListener = this@CustomerSearchRecyclerViewAdapter
        holder.recoveryDataService = recoveryDataService
        holder.chkSelect!!.isChecked = customer.isSelected
        holder.context = context

        val daysOldText = holder.tvCustomerName!!.context.resources.getString(R.string.days_old)
        holder.tvDates!!.text = buildDatesText(customer, daysOldText)

        // These are default states: both activation buttons enabled, no agent, no amount, agent
        // block hidden and the row not attached. The activation, agent and structure checks below
        // override them.
        holder.ibtnActivate!!.isEnabled = true
        holder.ibtnDeactivate!!.isEnabled = true
        holder.tvAgent!!.text = null
        holder.tvCollectionAmount!!.text = null
        holder.hideCollBoyData()

        holder.attachedToAgent = false
        holder.tvCustomerType!!.visibility = View.VISIBLE

        if (customer.isExpanded){
            expandRow(holder, customer)
        } else  {
            collapseRow(holder, customer)
        }

        // The listener captures this bind's customer. Each rebind replaces it, so a click always
        // toggles the customer now shown.
        holder.ivCollapsor!!.setOnClickListener(View.OnClickListener {
            if (holder.rlRowHidden!!.visibility == View.GONE){
                expandRow(holder, customer)
            } else {
                collapseRow(holder, customer)
            }
        })

        // The mapping's cboyGuid is matched against each agent's token, and the first match
        // supplies the displayed name. attachedToAgent is set only on a match, and it is what
        // blocks deletion in onDeleteClicked.
        if (agents != null) {
            val mapping =
                    AgentCustomerMappingDataService.getMappingForCustomer(holder.tvAgent!!.context, customer)
            if (mapping != null) {
                val cboyGuid = mapping.cboyGuid
                for (cboy in agents!!) {
                    if (cboy.token == cboyGuid) {
                        holder.tvAgent!!.text = cboy.name
                        holder.attachedToAgent = true
                        break
                    }
                }
            }
        }

        // Loan-type customers: 2, 8 and 9
        when {
            customer.customerType == 2 || customer.customerType == 8 || customer.customerType == 9 -> {
                when {
                    customer.customerType == 2 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.loan)
                    customer.customerType == 8 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.emi)
                    customer.customerType == 9 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.pl)
                }

                // Statement and receive controls are usable only when the customer has at least
                // one loanStructure entry. Otherwise they are disabled and greyed.
                if (customer.loanStructure != null && customer.loanStructure.size != 0) {
                    holder.tvPigmyStatement!!.isEnabled = true
                    holder.tvReceivePigmy!!.isEnabled = true

                    // The statement text takes the theme's colorAccent, resolved at runtime so it
                    // follows the current theme.
                    val typedValue = TypedValue()
                    holder.tvPigmyStatement!!.context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
                    holder.tvPigmyStatement!!.setTextColor(typedValue.data)
                    holder.tvReceivePigmy!!.setTextColor(Color.WHITE)

                    // A closing date turns the receive text to colorPastClosingDate only when it
                    // is non-empty, is not today, and now is after it. On the closing day itself
                    // the text stays white.
                    if (customer.dateClosing != null && customer.dateClosing.isNotEmpty() &&
                            DateHelper.today() != customer.dateClosing && DateHelper.now().after(DateHelper.parseDate(customer.dateClosing))) {
                        holder.tvReceivePigmy!!.setTextColor(ContextCompat.getColor(context, R.color.colorPastClosingDate))
                    }
                } else {
                    holder.tvPigmyStatement!!.isEnabled = false
                    holder.tvReceivePigmy!!.isEnabled = false

                    holder.tvPigmyStatement!!.setTextColor(Color.LTGRAY)
                    holder.tvReceivePigmy!!.setTextColor(Color.LTGRAY)
                }

                // The last loanStructure entry is taken as the current one. With no entries, the
                // amount text stays cleared.
                if (customer.loanStructure != null && customer.loanStructure.size > 0) {
                    holder.tvCollectionAmount!!.text =
                            FormatHelper.padDecimalZeros(customer.loanStructure[customer.loanStructure.size - 1].emiAmount.toString())
                }
            }

            // These branches only set the type label, and the structure handling for every
            // non-loan type is done in the separate block below. A type outside 1 to 9 matches no
            // branch, so the label keeps its previous text.
            customer.customerType == 1 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.pigmy)
            customer.customerType == 3 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.dc)
            customer.customerType == 4 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.rd)
            customer.customerType == 5 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.fd)
            customer.customerType == 6 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.weekly_collection)
            customer.customerType == 7 -> holder.tvCustomerType!!.text = holder.tvCustomerType!!.context.resources.getString(R.string.monthly_collection)
        }

        // Any type that is not a loan type comes here, including unknown ones. Receive, statement
        // and repayment are enabled only when there is at least one pigmyStructure entry.
        if (customer.customerType != 2 && customer.customerType != 8 && customer.customerType != 9) {
            if (customer.pigmyStructure != null && customer.pigmyStructure.size != 0) {
                holder.tvPigmyStatement!!.isEnabled = true
                holder.tvReceivePigmy!!.isEnabled = true
                holder.tvRepayment!!.isEnabled = true

                val typedValue = TypedValue()
                holder.tvPigmyStatement!!.context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
                holder.tvPigmyStatement!!.setTextColor(typedValue.data)
                holder.tvReceivePigmy!!.setTextColor(Color.WHITE)
                holder.tvRepayment!!.setTextColor(typedValue.data)

                if (customer.dateClosing != null && customer.dateClosing.isNotEmpty() &&
                        DateHelper.today() != customer.dateClosing && DateHelper.now().after(DateHelper.parseDate(customer.dateClosing))) {
                    holder.tvReceivePigmy!!.setTextColor(ContextCompat.getColor(context, R.color.colorPastClosingDate))
                }
            } else {
                holder.tvPigmyStatement!!.isEnabled = false
                holder.tvReceivePigmy!!.isEnabled = false
                holder.tvRepayment!!.isEnabled = false

                holder.tvPigmyStatement!!.setTextColor(Color.LTGRAY)
                holder.tvReceivePigmy!!.setTextColor(Color.LTGRAY)
                holder.tvRepayment!!.setTextColor(Color.LTGRAY)
            }

            // As with loans, the amount shown is that of the last pigmyStructure entry. An empty
            // structure leaves the cleared text.
            if (customer.pigmyStructure != null && customer.pigmyStructure.size > 0) {
                holder.tvCollectionAmount!!.text =
                        FormatHelper.padDecimalZeros(customer.pigmyStructure[customer.pigmyStructure.size - 1].pigmyAmount.toString())
            }
        }

        //Collection boy data mapping
        if (!CommonService.isAgent(holder.tvCustomerName!!.context) && holder.tvAgent!!.text.toString().isNotEmpty()) {
            // The agent block appears only for users who are not agents, and only when the lookup
            // above found a name. It stays hidden otherwise because of the earlier reset.
            holder.showCollBoyData()
        }

        // The three per-customer sync buttons are hidden for users who are not agents. This code
        // never sets them visible again.
        if (!CommonService.isAgent(holder.tvCustomerName!!.context)) {
            holder.ibtnSyncAllTransactions!!.visibility = View.GONE
            holder.ibtnSync7Days!!.visibility = View.GONE
            holder.ibtnSyncToday!!.visibility = View.GONE

        }

        // A deactivation date takes priority: if one is set, only Activate is enabled, whatever
        // the activation date. With neither date set, both buttons keep the enabled state from the
        // reset above. The trim lambda removes spaces and control characters before the emptiness
        // check.
        val activation = CustomerDataService.getActivation(holder.tvAgent!!.context, customer.customerGuid)
        if (activation.deActivationDate != null && activation.deActivationDate.trim { it <= ' ' }.isNotEmpty()) {
            holder.ibtnActivate!!.isEnabled = true
            holder.ibtnDeactivate!!.isEnabled = false
        } else if (activation.activationDate != null && activation.activationDate.trim { it <= ' ' }.isNotEmpty()) {
            holder.ibtnActivate!!.isEnabled = false
            holder.ibtnDeactivate!!.isEnabled = true
        }

        // Loan types relabel the receive control as recover and hide repayment. Every other type
        // restores both, because a recycled holder may have been a loan row.
        if (customer.customerType == 2 || customer.customerType == 8 || customer.customerType == 9) {
            holder.tvReceivePigmy!!.text = context.resources.getString(R.string.recover)
            holder.tvRepayment!!.visibility = View.GONE
        } else {
            holder.tvReceivePigmy!!.text = context.resources.getString(R.string.receive)
            holder.tvRepayment!!.visibility = View.VISIBLE
        }

        // Agent users get activate, deactivate, delete and selection disabled. The click handlers
        // also check isAgent separately, so those actions are refused even without this.
        if (CommonService.isAgent(context)) {
            holder.ibtnActivate!!.isEnabled = false
            holder.ibtnDeactivate!!.isEnabled = false
            holder.ibtnDelete!!.isEnabled = false
            holder.chkSelect!!.isEnabled = false
        }

        // Whatever enabled state was worked out above, both activation buttons end up hidden.
        holder.ibtnActivate!!.visibility = View.GONE
        holder.ibtnDeactivate!!.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val rowView = LayoutInflater.from(parent.context).inflate(R.layout.row_customer, parent, false)
        // This read-only list has no storage of its own: size and get read the adapter's customers
        // field on every call. A later reassignment in clearCustomers or loadCustomers is
        // therefore seen by every holder without rebinding.
        val currentCustomers = object : AbstractList<Customer>() {
            override val size: Int get() = customers.size
            override fun get(index: Int): Customer = customers[index]
        }
        return viewHolder(rowView, currentCustomers)
    }

    /**
     * The holder is given a view of the adapter's current customers list, so onChkSelectClicked
     * scans whichever list clearCustomers or loadCustomers last assigned.
     */
    class viewHolder(itemView: View, private var customers: List<Customer>) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is set on every bind before any click can reach the holder. Touching it on a holder
         * that was never bound throws UninitializedPropertyAccessException.
         */
        lateinit var customer: Customer
        /**
         * This is the adapter's context. onCallClicked casts it to Activity, so it must be an
         * Activity for calling to work.
         */
        var context: Context? = null
        var selectionListener: ISelectionListener? = null
        var customerActionListener: ICustomerAction? = null
        var recoveryDataService: RecoveryDataService? = null
        /**
         * This is true only when binding matched the customer to an agent. It is cleared on bind
         * and after association removal, and it gates deletion.
         */
        var attachedToAgent: Boolean = false

        @BindView(R.id.tvCustomerCode)
        @JvmField var tvCustomerCode: TextView? = null

        @BindView(R.id.tvCustomerName)
        @JvmField var tvCustomerName: TextView? = null

        @BindView(R.id.tvCustomerType)
        @JvmField var tvCustomerType: TextView? = null

        @BindView(R.id.tvMobileNumber)
        @JvmField var tvMobileNumber: TextView? = null

        @BindView(R.id.tvAgent)
        @JvmField var tvAgent: TextView? = null

        @BindView(R.id.ibtnActivate)
        @JvmField var ibtnActivate: ImageButton? = null

        @BindView(R.id.ibtnDeactivate)
        @JvmField var ibtnDeactivate: ImageButton? = null

        @BindView(R.id.tvRepayment)
        @JvmField var tvRepayment: TextView? = null

        @BindView(R.id.tvPigmyStatement)
        @JvmField var tvPigmyStatement: TextView? = null

        @BindView(R.id.tvReceivePigmy)
        @JvmField var tvReceivePigmy: TextView? = null

        @BindView(R.id.ibtnDelete)
        @JvmField var ibtnDelete: ImageButton? = null

        @BindView(R.id.ibtnRemoveAssociation)
        @JvmField var ibtnRemoveAssociation: ImageButton? = null

        @BindView(R.id.ibtnCall)
        @JvmField var ibtnCall: ImageButton? = null

        @BindView(R.id.chkSelect)
        @JvmField var chkSelect: CheckBox? = null

        @BindView(R.id.llCollBoyData)
        @JvmField var llCollBoyData: ConstraintLayout? = null

        @BindView(R.id.tvDates)
        @JvmField var tvDates: TextView? = null

        @BindView(R.id.tvCollectionAmount)
        @JvmField var tvCollectionAmount: TextView? = null

        @BindView(R.id.ibtnSyncAllTransactions)
        @JvmField var ibtnSyncAllTransactions: ImageButton? = null

        @BindView(R.id.ibtnSync7Days)
        @JvmField var ibtnSync7Days: ImageButton? = null

        @BindView(R.id.ibtnSyncToday)
        @JvmField var ibtnSyncToday: ImageButton? = null

        @BindView(R.id.rlRowHidden)
        @JvmField var rlRowHidden: RelativeLayout? = null

        @BindView(R.id.ivCollapsor)
        @JvmField var ivCollapsor: ImageView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun hideCollBoyData() {
            // INVISIBLE rather than GONE keeps the block's space in the row layout.
            llCollBoyData!!.visibility = View.INVISIBLE
        }

        fun showCollBoyData() {
            llCollBoyData!!.visibility = View.VISIBLE
        }

        @OnCheckedChanged(R.id.chkSelect)
        fun onChkSelectClicked(compoundButton: CompoundButton?, selected: Boolean) {
            customer.isSelected = selected

            val selections = ArrayList<Customer>()
            for (cust in customers) {
                if (cust.isSelected) {
                    selections.add(cust)
                }
            }

            selectionListener!!.onSelectionChanged(selections, customer)
        }

        @OnClick(R.id.ibtnCall)
        fun onCallClicked(view: View?) {
            val mobileNumber = tvMobileNumber!!.text.toString()
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$mobileNumber")
            if (PermissionService.hasCallPhonePermission(context as Activity?)) {
                tvMobileNumber!!.context.startActivity(intent)
            } else {
                Toast.makeText(context, "Allow permission to call phone numbers when prompted.", Toast.LENGTH_SHORT).show()
            }
        }

        @OnClick(R.id.ibtnEdit)
        fun onCustomerClicked(view: View) {
            val intent = Intent(view.context, AddCustomerActivity::class.java)
            val gson = Gson()
            intent.putExtra("CUSTOMER", gson.toJson(customer))
            intent.putExtra("IN_EDIT_MODE", true)
            view.context.startActivity(intent)
        }

        @OnClick(R.id.ibtnRemoveAssociation)
        fun onRemoveAssociationClicked(view: View) {
            if (CommonService.isAgent(view.context)) {
                CommonService.showAccessRestricted(view.context)
                return
            }

            val builder = AlertDialog.Builder(view.context)
            builder.setTitle("Remove Association")
            builder.setMessage("Would you like to remove " + tvAgent!!.text.toString() + " as Agent for " + customer.fullName + " ?")
            builder.setCancelable(true)

            builder.setPositiveButton(
                    view.resources.getString(R.string.yes)
            ) { _, _ ->
                AgentCustomerMappingDataService.deleteMapping(view.context, customer)

                customerActionListener!!.handleCustomer(customer, view.context)

                hideCollBoyData()
                attachedToAgent = false
            }

            builder.setNegativeButton(view.context.resources.getString(R.string.not_now)) { _, _ -> }

            val alert = builder.create()
            alert.show()
        }

        @OnClick(R.id.ibtnActivate)
        fun onActivateClicked(view: View) {
            if (CommonService.isAgent(view.context)) {
                CommonService.showAccessRestricted(view.context)
                return
            }

            val builder = AlertDialog.Builder(view.context)
            builder.setTitle("Activate Customer")
            builder.setMessage("Would you like to activate " + customer.fullName + " ?")
            builder.setCancelable(true)

            builder.setPositiveButton(
                    view.resources.getString(R.string.yes)
            ) { _, _ ->
                val status = CustomerDataService.saveActivationDate(view.context, customer.customerGuid, DateHelper.today())
                if (status > 0) {
                    Toast.makeText(view.context, "Activated", Toast.LENGTH_SHORT).show()
                    ibtnActivate!!.isEnabled = false
                    ibtnDeactivate!!.isEnabled = true
                }
            }

            builder.setNegativeButton(view.context.getString(R.string.not_now)) { _, _ -> }

            val alert = builder.create()
            alert.show()
        }

        @OnClick(R.id.ibtnDeactivate)
        fun onDeActivateClicked(view: View) {
            if (CommonService.isAgent(view.context)) {
                CommonService.showAccessRestricted(view.context)
                return
            }

            val builder = AlertDialog.Builder(view.context)
            builder.setTitle("Deactivate Customer")
            builder.setMessage("Would you like to deactivate " + customer.fullName + " ?")
            builder.setCancelable(true)

            builder.setPositiveButton(
                    view.resources.getString(R.string.yes)
            ) { _, _ ->
                val status = CustomerDataService.saveDeActivationDate(view.context, customer.customerGuid, DateHelper.today())
                if (status > 0) {
                    Toast.makeText(view.context, "Deactivated", Toast.LENGTH_SHORT).show()
                    ibtnActivate!!.isEnabled = true
                    ibtnDeactivate!!.isEnabled = false
                }
            }

            builder.setNegativeButton(view.context.getString(R.string.not_now)) { _, _ -> }
            builder.show()
        }

        @OnClick(R.id.ibtnDelete)
        fun onDeleteClicked(view: View) {
            if (CommonService.isAgent(view.context)) {
                CommonService.showAccessRestricted(view.context)
                return
            }

            if (attachedToAgent) {
                Toast.makeText(view.context, "Cannot delete !! Customer is attached to a collection boy!!", Toast.LENGTH_LONG).show()
                return
            }

            val builder = AlertDialog.Builder(view.context)
            builder.setTitle("Delete Customer")
            builder.setMessage("Would you like to delete " + customer.fullName + " ?")
            builder.setCancelable(true)

            builder.setPositiveButton(
                    view.resources.getString(R.string.yes)
            ) { _, _ ->
                try {
                    CustomerDataService.syncCustomer(view.context, customer)
                    customerActionListener!!.loadCustomers(customer, view.context, adapterPosition)
                } catch (e: Exception) {
                    Toast.makeText(view.context, "Unable to delete!!", Toast.LENGTH_SHORT).show()
                }
            }

            builder.setNegativeButton(view.context.getString(R.string.not_now)) { _, _ -> }

            val alert = builder.create()
            alert.show()
        }

        @OnClick(R.id.tvReceivePigmy)
        fun onReceivePigmyClicked(view: View) {
            val activity = CustomerSearchActivity.getBaseActivity()
            val fragmentManager = activity?.supportFragmentManager

            if (customer.customerType == 2 || customer.customerType == 8 || customer.customerType == 9) {
                val loanRecoveryDialogFragment = LoanRecoveryDialogFragment.newInstance(recoveryDataService!!)
                loanRecoveryDialogFragment.isCancelable = false
                loanRecoveryDialogFragment.customer = customer
                loanRecoveryDialogFragment.yearMonth = DateHelper.getCurrentYearMonthKey()
                loanRecoveryDialogFragment.recoveryDate = DateHelper.today()
                loanRecoveryDialogFragment.ctx = view.context

                // Amounts come from the last loanStructure entry and are parsed from their string
                // form. With no entries the dialog keeps its own defaults; this guard avoids
                // indexing -1.
                if (customer.loanStructure != null && customer.loanStructure.size > 0) {
                    loanRecoveryDialogFragment.loanAmount =
                            java.lang.Float.parseFloat(customer.loanStructure[customer.loanStructure.size - 1].loanAmount.toString())
                    loanRecoveryDialogFragment.emiAmount =
                            java.lang.Double.parseDouble(customer.loanStructure[customer.loanStructure.size - 1].emiAmount.toString())
                }

                if (fragmentManager != null) {
                    loanRecoveryDialogFragment.show(fragmentManager, "")
                }
            } else {
                val receivePigmyDialogFragment = ReceivePigmyDialogFragment()
                receivePigmyDialogFragment.isCancelable = false
                receivePigmyDialogFragment.customer = customer
                receivePigmyDialogFragment.yearMonth = DateHelper.getCurrentYearMonthKey()
                receivePigmyDialogFragment.receiptDate = DateHelper.today()
                receivePigmyDialogFragment.context = view.context

                // Like the loan case, this takes the last pigmyStructure entry's amount, and it is
                // left unset when there are none.
                if (customer.pigmyStructure != null && customer.pigmyStructure.size > 0) {
                    receivePigmyDialogFragment.pigmyAmount =
                            java.lang.Double.parseDouble(customer.pigmyStructure[customer.pigmyStructure.size - 1].pigmyAmount.toString())
                }

                if (fragmentManager != null) {
                    receivePigmyDialogFragment.show(fragmentManager, "")
                }
            }
        }

        @OnClick(R.id.tvRepayment)
        fun onRepaymentClicked(view: View) {
            val activity = CustomerSearchActivity.getBaseActivity()
            val fragmentManager = activity?.supportFragmentManager
            val repaymentDialogFragment = RepaymentDialogFragment()
            repaymentDialogFragment.isCancelable = false
            repaymentDialogFragment.customer = customer
            repaymentDialogFragment.yearMonth = DateHelper.getCurrentYearMonthKey()
            repaymentDialogFragment.repaymentDate = DateHelper.today()
            repaymentDialogFragment.context = view.context

            if (customer.pigmyStructure != null && customer.pigmyStructure.size > 0) {
                repaymentDialogFragment.netBalance =
                        ReceiptDataService.customerReceivedTotal(view.context, customer.customerGuid)
            }

            if (fragmentManager != null) {
                repaymentDialogFragment.show(fragmentManager, "")
            }
        }

        @OnClick(R.id.tvPigmyStatement)
        fun onPayClicked(view: View) {
            val statementActivityClass: Class<*>

            if (customer.customerType == 2 || customer.customerType == 8 || customer.customerType == 9) {
                statementActivityClass = LoanStatementActivity::class.java
            } else {
                statementActivityClass = PigmyStatementActivity::class.java
            }

            val intent = Intent(view.context, statementActivityClass)
            val gson = Gson()

            if (customer.customerType == 2 || customer.customerType == 8 || customer.customerType == 9) {
                customer.loanRecoveries =
                        recoveryDataService!!.getRecoveriesForCustomer(view.context, customer.customerGuid)
                intent.putExtra("CUSTOMER", gson.toJson(customer))
                view.context.startActivity(intent)

                return
            }

            customer.pigmyReceipts =
                    ReceiptDataService.listCustomerReceipts(view.context, customer.customerGuid)
            intent.putExtra("CUSTOMER", gson.toJson(customer))
            view.context.startActivity(intent)
        }

        @OnClick(R.id.ibtnSyncAllTransactions)
        fun onSyncAllTransactionsClicked(view: View) {
            val dataSharingService = DataSharingService()
            val clientToken = AppHelper.getSetting(view.context, "clientToken")
            val serverToken = CommonService.getProfile(view.context).serverToken

            dataSharingService.requestDownloadSync(clientToken, serverToken, view.context, Constants.syncAllTransactionsKey, "", customer.customerGuid)
        }

        /**
         * This sends the dates starting seven days back, joined with "*", under the same key that
         * today-sync uses. For example, a list of d1, d2, d3 becomes "d1*d2*d3".
         */
        @OnClick(R.id.ibtnSync7Days)
        fun onSync7DaysClicked(view: View) {
            val now = DateHelper.now()

            val newDate = DateHelper.addDaysFormatted(now, -7)

            val cDatesList = DateHelper.listDatesFrom(newDate)

            val formattedString = TextUtils.join("*", cDatesList)

            val dataSharingService = DataSharingService()
            val clientToken = AppHelper.getSetting(view.context, "clientToken")
            val serverToken = CommonService.getProfile(view.context).serverToken

            dataSharingService.requestDownloadSync(clientToken, serverToken, view.context, Constants.syncTodayTransactionsKey, formattedString, customer.customerGuid)
        }

        @OnClick(R.id.ibtnSyncToday)
        fun onSyncTodayClicked(view: View) {
            if (CommonService.isAgent(view.context)) {
                val dataSharingService = DataSharingService()
                val clientToken = AppHelper.getSetting(view.context, "clientToken")
                val serverToken = CommonService.getProfile(view.context).serverToken

                dataSharingService.requestDownloadSync(clientToken, serverToken, view.context, Constants.syncTodayTransactionsKey, DateHelper.today(), customer.customerGuid)
            }
        }
    }
}
