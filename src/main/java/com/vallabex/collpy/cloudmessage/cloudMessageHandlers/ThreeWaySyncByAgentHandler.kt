/*
 * Builds an encrypted snapshot of data for the collection agent named by COLL_BOY_TOKEN in a 3-way
 * sync message. writeSyncFile looks up the agent's customer mappings, loads each mapped customer,
 * and gathers that customer's waivers, receipts and recoveries into one SyncData object. Records
 * go into SyncData's separate top-level lists rather than into the customer objects. The result is
 * encrypted with the message's 3WAY_CODE and written to a private syncfiles directory, under a
 * file name derived from the agent token.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.vallabex.collpy.communication.NotificationService
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.PigmyWaiverDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.models.CBoyCustomerMapping
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.PigmyWaiver
import com.vallabex.collpy.models.SyncData
import java.io.File

class ThreeWaySyncByAgentHandler : ICloudMessageHandler {
    override fun handle(context: Context, messageData: Map<String?, String?>) {
        // A missing token falls back to a fixed placeholder, which is then used both for the
        // mapping lookup and as the file name.
        val collBoyToken = messageData["COLL_BOY_TOKEN"] ?: "INVALID_CBOY_TOKEN"
        val threewayCode = messageData["3WAY_CODE"] ?: ""
        notifySyncStarted(context)
        writeSyncFile(context, collBoyToken, threewayCode)
    }

    private fun notifySyncStarted(context: Context) {
        NotificationService.show("A CBOY has requested for 3Way data sync.",
            context, "SYNC_PROGRESS",
            8)
    }

    /**
     * The lock is on the handler instance, so calls made on the same instance run one at a time.
     */
    @Synchronized
    private fun writeSyncFile(context: Context, collBoyToken: String, threeWayCode: String) {
        val ds = SyncData()
        val customerList: MutableList<Customer> = ArrayList<Customer>()
        val agentCustomerMappings: List<CBoyCustomerMapping> =
            AgentCustomerMappingDataService.getMappingsByCboyGuid(context, collBoyToken)
        for (mapping in agentCustomerMappings) {
            val currentlyAssigned = CustomerDataService.searchCustomers(context, null, mapping.customerGuid)
            customerList.addAll(currentlyAssigned)
        }

        for (customer in customerList) {
            // Nested receipts and recoveries are emptied so that records travel only in the
            // top-level lists filled by collectCustomerRecords.
            customer.pigmyReceipts?.clear()
            customer.loanRecoveries?.clear()
            ds.customers.add(customer)
            Log.d("COLLPY_LOGS", "Preparing customer data")
            val waivers: List<PigmyWaiver> = PigmyWaiverDataService.getWaivers(context, customer.customerGuid)
            for (w in waivers) {
                // Waivers without a guid are skipped
                if (w.pigmyWaiverGuid != null) {
                    // Guids made only of whitespace are skipped in the same way as missing ones.
                    if (w.pigmyWaiverGuid.trim().isEmpty()) continue
                    ds.prigmyWaiverList.add(w)
                }
            }
            collectCustomerRecords(context, customer.customerGuid, ds)
        }

        val encryptionService = EncryptionService()
        val cw = ContextWrapper(context)
        val folder = cw.getDir("syncfiles", Context.MODE_PRIVATE)
        if (!folder.exists()) folder.mkdir()
        val syncFile = File(
            folder, collBoyToken.replace("-", "").replace("_", "").replace(":", "") + ".txt")
        syncFile.writeText(SyncData.encrypt(encryptionService, ds, threeWayCode))
    }

    @Synchronized
    private fun collectCustomerRecords(context: Context, customerGuid: String, ds: SyncData) {
        addPigmyReceipts(context, customerGuid, ds.prigmyReceiptList)
        addLoanRecoveries(context, customerGuid, ds.loanRecoveryList)
    }

    private fun addLoanRecoveries(
        context: Context,
        customerGuid: String,
        recoveryList: MutableList<LoanRecovery>
    ) {
        val recoveries = RecoveryDataService().getRecoveriesForSync2(
            context, customerGuid)
        recoveryList.addAll(recoveries)
    }

    private fun addPigmyReceipts(
        context: Context,
        customerGuid: String,
        receiptList: MutableList<PigmyReceipt>
    ) {
        val receipts = ReceiptDataService.listReceiptsForSync(
            context, customerGuid)
        receiptList.addAll(receipts)
    }
}
