/*
 * Displays a list of agents, one row each, and turns each row's buttons into actions for that
 * agent. The adapter copies shared settings into every holder on each bind: the customers JSON,
 * the context, the allocation mode and the listener. The holder then decides which buttons appear.
 * Select parses the customers JSON and saves a mapping of each customer to the agent. Sync lets
 * the user pick a date and sends a receipts sync request. Wipe sends a data-wipe request. Share
 * finds the agent's sync file and hands its content URI to the listener.
 */
package com.vallabex.collpy.adapters

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.cloudmessage.DataWipeService
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService
import com.vallabex.collpy.helpers.UIHelper
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.CBoyCustomerMapping
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.premium.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Calendar
import java.util.StringTokenizer

/**
 * [RecyclerView.Adapter] that can display a [Agent].
 */
class AgentsRecyclerViewAdapter(private val agents: List<Agent>, private val context: Context,
                                private val allocationMode: Boolean =false,
                                private val listener: IAgentPageActionListener? = null) :
        RecyclerView.Adapter<AgentsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Stays null unless the secondary constructor sets it; null shows the sync button, and
     * non-null shows the select button instead.
     */
    private var customersJson: String? = null;

    /**
     * Leaves allocationMode false and listener null, so rows built this way always hide the share
     * button and show the wipe button.
     */
    constructor(agents: List<Agent>, customersJson: String?, context: Context):this(agents, context){
        this.customersJson = customersJson;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_agent, parent, false)
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return agents.size
    }

    /**
     * Every field is reassigned on each bind because holders are reused for other positions;
     * updateButtonVisibility must run last since it reads the fields set above it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val agent = agents.get(position);
        holder.agent = agent;
        holder.tvAgentMobile!!.text = agent.mobile;
        holder.tvAgentName!!.text = agent.name;
        holder.agentToken = agent.token;
        holder.customersJson = customersJson;
        holder.context = context;
        holder.allocationMode = allocationMode;
        holder.listener = listener;
        holder.updateButtonVisibility();

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.tvAgentName)
        @JvmField
        var tvAgentName: TextView? = null;
        @BindView(R.id.tvAgentMobile)
        @JvmField
        var tvAgentMobile: TextView? = null;
        @BindView(R.id.selectButton)
        @JvmField
        var selectButton: Button? = null;
        @BindView(R.id.wipeDataButton)
        @JvmField
        var wipeDataButton: Button? = null;
        @BindView(R.id.btnShareData)
        @JvmField
        var btnShareData: Button? = null;
        @BindView(R.id.syncButton)
        @JvmField
        var syncButton: Button? = null;

        @BindView(R.id.llProgress)
        @JvmField
        var llProgress: LinearLayout? = null;
        @BindView(R.id.tvTaskName)
        @JvmField
        var tvTaskName: TextView? = null;
        @BindView(R.id.tvCurrent)
        @JvmField
        var tvCurrent: TextView? = null;
        @BindView(R.id.tvMax)
        @JvmField
        var tvMax: TextView? = null;

        /**
         * These fields are written by onBindViewHolder and read later by the click handlers, so
         * they describe whichever agent the holder was last bound to.
         */
        var customersJson: String? = null;
        var agentToken: String? = null;
        lateinit var agent: Agent;
        /**
         * Filled from today's date in showDatePicker, with month kept 1-based as parsed.
         */
        private var dayOfMonth: Int = 0;
        private var month:Int = 0;
        private var year:Int = 0;
        var context: Context? = null;
        var allocationMode: Boolean = false;
        var listener: IAgentPageActionListener? = null;

        /**
         * Binding must happen here, before onBindViewHolder dereferences the bound views with !!.
         */
        init {
           ButterKnife.bind(this, view);
        }

        /**
         * Subclassing TypeToken keeps the generic element type at runtime so Gson can build
         * Customer objects rather than untyped maps.
         */
        private class CustomerListType : TypeToken<ArrayList<Customer>>() {}
        private class PigmyReceiptListType : TypeToken<ArrayList<PigmyReceipt>>() {}

        /**
         * Reachable only from the select button, which updateButtonVisibility shows only when
         * customersJson is non-null and allocationMode is off. Each parsed customer gets one
         * mapping whose cboyGuid is this row's agent token, saved through the mapping data
         * service.
         */
        private fun mapCustomersToAgent() {

            val gson = Gson();
            val customerListType = CustomerListType().type
            val pigmyReceiptlistType = PigmyReceiptListType().type
            val customers: List<Customer> = gson.fromJson(customersJson, customerListType);
            for (customer in customers) {
                val cBoyCustomerMapping = CBoyCustomerMapping();
                cBoyCustomerMapping.cboyGuid = agentToken
                cBoyCustomerMapping.customerGuid = customer.customerGuid;
                AgentCustomerMappingDataService.saveMapping(context, cBoyCustomerMapping, customer)
            }

            // Shown once after the loop, naming the agent as displayed in the row.
            Toast.makeText(context, "All selected customers allocated to " + tvAgentName!!.text, Toast.LENGTH_SHORT).show();

        }

        @OnClick(R.id.btnShareData)
        fun onBtnShareDataClicked(v: View) {

            // This local context shadows the holder's field; the URI below is built with the field
            // context instead.
            val context = v.context;
            val syncFile = UIHelper.findSyncFile(context, agent.token);
            // Without a sync file or a listener the click does nothing.
            if (syncFile != null && listener != null) {

                val uri: Uri = FileProvider.getUriForFile(this.context!!, "com.vallabex.collpy.premium.fileprovider", syncFile);
                listener!!.onFileReady(syncFile.path, uri);
            }
        }

        @OnClick(R.id.syncButton)
        fun onDataSyncButtonClicked(v: View) {

            showDatePicker(v.context);

        }

        /**
         * Turns a one-character value into two characters, so "7" becomes "07" while "12" is
         * returned unchanged.
         */
        private fun padTwoDigits(value: String): String {
            return if (value.length == 1) {
                "0$value"
            } else value
        }

        private fun showDatePicker(context: Context) {
            // The string from DateHelper.today() is split on "/" and read in the order day, month,
            // year to preset the picker.
            val tokenizer = StringTokenizer(DateHelper.today(), "/");

            dayOfMonth = tokenizer.nextToken().toInt();
            month = tokenizer.nextToken().toInt();
            year = tokenizer.nextToken().toInt();
            // DatePickerDialog counts months from 0, so the parsed month is passed as month - 1
            // and the chosen month is sent as month + 1. For example, day 4 with month index 8 is
            // sent as "04/09/" followed by the year.
            val picker = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                sendSyncRequest(Constants.SYNC_TODAY_TRANSACTIONS, padTwoDigits(dayOfMonth.toString()) + "/" +padTwoDigits((month + 1).toString()) + "/" + year)
            }, year, month - 1, dayOfMonth)

            // Caps the picker at the current moment so future dates cannot be chosen.
            val cal = Calendar.getInstance()
            picker.datePicker.maxDate = cal.timeInMillis;
            picker.show();

        }

        /**
         * Sends one request for this row's agent only. The date is added to the request list only
         * for SYNC_TODAY_TRANSACTIONS, and the list is joined with "*", so a single date is sent
         * as it is.
         */
        private fun sendSyncRequest(syncType:String, syncData: String){

            val users = listOf(agent);
            for (user in users) {
                val syncDataRequest = ArrayList<String>();
                if(syncType == Constants.SYNC_TODAY_TRANSACTIONS){
                    syncDataRequest.add(syncData);
                }
                val dss = DataSharingService();
                // The owner's client token is read from the app settings and sent along with the
                // agent's token.
                dss.requestOwnerReceiptsSync(user.token, AppHelper.getSetting(context, "clientToken"), context, TextUtils.join("*", syncDataRequest));
            }

            Toast.makeText(context, "Sync request sent to " + agent.name, Toast.LENGTH_SHORT).show();

        }

        /**
         * Works in two stages. The first stage picks select or sync from whether customersJson is
         * null. Allocation mode then overrides it, hiding select, sync and wipe and showing share
         * in their place.
         */
        fun updateButtonVisibility(){

            if (customersJson == null) {
                selectButton!!.visibility = View.INVISIBLE;
                syncButton!!.visibility = View.VISIBLE;

            } else {
                selectButton!!.visibility = View.VISIBLE;
                syncButton!!.visibility = View.GONE;
            }

            if (allocationMode) {

                selectButton!!.visibility = View.GONE;
                syncButton!!.visibility = View.GONE;
                wipeDataButton!!.visibility = View.GONE;
                val isSyncAvailable = context != null && UIHelper.hasSyncFile(context!!, agent.token);
                // With no sync file, share is disabled but its visibility is not changed here.
                if (!isSyncAvailable) {
                    btnShareData?.isEnabled = false;
                } else {
                    btnShareData?.isEnabled = true;
                    btnShareData?.visibility = View.VISIBLE;
                }
            } else {
                // Outside allocation mode, share is removed from the layout and wipe is always
                // visible.
                btnShareData?.visibility = View.GONE;
                wipeDataButton?.visibility = View.VISIBLE;
            }
        }

        /**
         * Asks for confirmation first; only the positive button allocates, and the negative button
         * just closes the dialog.
         */
        @OnClick(R.id.selectButton)
        fun onSelectButtonClicked(view: View) {

            val builder = AlertDialog.Builder(view.context);
            builder.setTitle("Customer Allocation");
            builder.setMessage("Would you like to allocate selected customers to " + tvAgentName!!.text + " ?");
            builder.setCancelable(true);
            builder.setPositiveButton(view.resources.getString(R.string.yes)) { dialog, which -> mapCustomersToAgent() }
            builder.setNegativeButton(view.resources.getString(R.string.not_now)) { dialog, which ->
            }
            val alert = builder.create()
            alert.show()
        }

        /**
         * Asks for confirmation first; yes sends a wipe request for this agent's token with the
         * stored client token, and not now does nothing.
         */
        @OnClick(R.id.wipeDataButton)
        fun onWipeDataButtonClicked(view: View) {

            val builder = AlertDialog.Builder(view.context);
            builder.setTitle("Wipe Agent Data");
            builder.setMessage("Would you like to erase data from " + tvAgentName!!.text + "'s mobile?");
            builder.setCancelable(true);
            builder.setPositiveButton(view.resources.getString(R.string.yes)) { dialog, which ->

                val dws = DataWipeService();
                dws.sendWipeData(agentToken, AppHelper.getSetting(context, "clientToken"), context);
            }
            builder.setNegativeButton(view.resources.getString(R.string.not_now)) { dialog, which ->
            }
            val alert = builder.create()
            alert.show();
        }
    }

    /**
     * Implemented by the hosting page to receive the path and content URI of an agent's sync file
     * when share is pressed.
     */
    interface IAgentPageActionListener {
        fun onFileReady(filename: String?, uri: Uri?);
    }
}
