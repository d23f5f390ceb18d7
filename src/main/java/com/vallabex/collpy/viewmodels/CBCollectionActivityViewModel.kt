/*
 * Gathers pigmy receipts and loan recoveries for a date range, agent by agent, and reports
 * progress through local broadcasts. processCollectionData starts its list with the logged-in user
 * as an agent, adds other distinct agents for non-agent users, then loads each agent's receipts
 * and recoveries on the IO dispatcher. After each agent it broadcasts AGENT_COLLECTION_PROCESSED
 * with the wrapped agent and the running total so far. A final broadcast carries an Others entry
 * and IS_COMPLETED. Settlement lookups are separate single calls to SettlementDataService.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.dataservices.SettlementDataService
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.Profile
import com.vallabex.collpy.models.Settlement
import com.vallabex.collpy.premium.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.parceler.Parcels

class CBCollectionActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each access creates a new SettlementDataService; no instance is kept.
     */
    val settlementDataService: SettlementDataService
        get() = SettlementDataService()

    /**
     * Synchronous lookup on the caller's thread, unlike processCollectionData.
     */
    fun getSettlement(settlerGuid: String, date: String): Settlement {
        return SettlementDataService().getSettlement(getApplication(), settlerGuid, date)
    }

    fun processCollectionData(fromDate: String, toDate: String) {
        // viewModelScope cancels the work when the view model is cleared; callers get results only
        // from the broadcasts, not a return value.
        viewModelScope.launch(Dispatchers.IO) {
            var collectionTotal = 0.0
            val agentList: MutableList<Agent> = ArrayList()

            // first add the logged in agent
            val agent = Agent()
            agent.token = CommonService.getClientToken(getApplication())
            // The non-null assertion throws if no profile is stored, which ends the coroutine
            // before any broadcast is sent.
            val profile: Profile = CommonService.getProfile(getApplication())!!
            agent.mobile = profile.mobileNumber
            agent.name = profile.propName
            agentList.add(agent)
            if (!CommonService.isAgent(getApplication())) {
                val otherAgents: List<Agent> = AppUserDataService.getDistinctAgents(getApplication())
                agentList.addAll(otherAgents)
            }
            for (a in agentList) {
                // Fills in missing lists so the addAll calls below never hit null.
                if (a.pigmyReceiptList == null) a.pigmyReceiptList = ArrayList()
                if (a.loanRecoveryList == null) a.loanRecoveryList = ArrayList()

                // list all pigmy receipts of this agent
                val pigmyReceipts: List<PigmyReceipt> =
                    ReceiptDataService.listAgentReceiptsBetween(getApplication(), a.token, fromDate, toDate)
                a.pigmyReceiptList.addAll(pigmyReceipts)

                // extract the total of this agent receipts
                var agentTotal = 0.0
                for (r in pigmyReceipts) {
                    agentTotal += r.receivedAmount
                }

                // add this to the overall total
                collectionTotal += agentTotal

                // list of loan recoveries
                val loanRecoveries: List<LoanRecovery> =
                    RecoveryDataService().getRecoveriesForAgent(getApplication(), a.token, fromDate, toDate)
                a.loanRecoveryList.addAll(loanRecoveries)

                // extract the total of this agent recoveries
                agentTotal = 0.0
                for (r in loanRecoveries) {
                    agentTotal += r.recoveredAmount
                }

                // add this to the overall total
                collectionTotal += agentTotal
                val intent = Intent("AGENT_COLLECTION_PROCESSED")
                intent.putExtra("DATA", Parcels.wrap<Agent?>(a))
                // AMOUNT is the cumulative total across the agents processed so far, not this
                // agent's own: e.g. agent A with 100 received and 50 recovered sends "150.0", then
                // agent B with 30 sends "180.0".
                intent.putExtra("AMOUNT", collectionTotal.toString())
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent)
            }

            // if the user is an agent, no need to process this
            val other = Agent()
            // The Others entry is built even for agent users so the final broadcast always has
            // DATA; for them its lists stay empty.
            other.name = getApplication<Application>().getResources().getString(R.string.others)
            other.token = "Others"
            other.pigmyReceiptList = ArrayList()
            other.loanRecoveryList = ArrayList()
            if (!CommonService.isAgent(getApplication())) {
                // list others pigmies
                val otherPigmyReceipts: List<PigmyReceipt> =
                    ReceiptDataService.listOtherAgentReceiptsBetween(getApplication(), agentList, fromDate, toDate)
                other.pigmyReceiptList.addAll(otherPigmyReceipts)

                // extract the total of the others receipts
                var otherTotal = 0.0
                for (r in otherPigmyReceipts) {
                    otherTotal += r.receivedAmount
                }

                // add this to the overall total
                collectionTotal += otherTotal

                // list of loan recoveries
                val loanRecoveries: List<LoanRecovery> =
                    RecoveryDataService().getOtherAgentRecoveries2(getApplication(), agentList, fromDate, toDate)
                other.loanRecoveryList.addAll(loanRecoveries)

                // extract the total of the others recoveries
                otherTotal = 0.0
                for (r in loanRecoveries) {
                    otherTotal += r.recoveredAmount
                }

                // add this to the overall total
                collectionTotal += otherTotal
                agentList.add(other)
            }

            // broadcast the total to the user once all the recoveries have been found
            val intent = Intent("AGENT_COLLECTION_PROCESSED")
            intent.putExtra("DATA", Parcels.wrap<Agent?>(other))
            intent.putExtra("AMOUNT", collectionTotal.toString())
            // IS_COMPLETED marks the end of processing; this broadcast is sent whether or not the
            // user is an agent, and AMOUNT here is the grand total.
            intent.putExtra("IS_COMPLETED", true)
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent)
        }
    }
}
