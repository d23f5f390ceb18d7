/*
 * Pulls shared customer, receipt, recovery and waiver records from Firebase Realtime Database into
 * local storage. onHandleWork reads a base token, a comma-separated list of target tokens and a
 * key from the intent. readData then attaches one listener to each of the CUSTOMERS, RECEIPTS,
 * RECOVERIES and WAIVERS nodes under every baseToken/targetToken path. Each listener maps the
 * snapshot's children to model objects and hands them to the companion save methods, which check
 * local records by GUID and broadcast UI refreshes. Customers are decrypted with the key before
 * saving.
 */
package com.vallabex.collpy.services

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.vallabex.collpy.communication.NotificationService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.LoanDataService
import com.vallabex.collpy.dataservices.PigmyDataService
import com.vallabex.collpy.dataservices.PigmyWaiverDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.PigmyWaiver
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

class FirebaseJobIntentService : JobIntentService() {

    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // Job id 2000 sets this service apart from DataLoaderJobIntentService, which uses
            // 1000.
            enqueueWork(context, FirebaseJobIntentService::class.java, 2000, intent)
        }

        fun saveCustomer(context: Context, customer: Customer) {
            val customerExists = CustomerDataService.customerExists(context, customer.customerGuid)

            // This is an upsert by GUID: an unknown customer is inserted and a known one is
            // overwritten.
            if(!customerExists) {
                CustomerDataService.insertCustomer(context, customer)
            } else {
                CustomerDataService.saveCustomer(context, customer)
            }

            // The customer row is written above, before beginTransaction, so it is outside this
            // transaction.
            val db = App.getDatabaseHelper(context).writableDatabase

            try {
                db.beginTransaction()

                // Existing pigmy and loan rows for this GUID are deleted and then rebuilt from the
                // received structures, so the local rows match what was sent instead of piling up
                // on each callback.
                PigmyDataService.deletePigmiesByGuid(context, customer.customerGuid)
                LoanDataService.deleteLoansByGuid(context, customer.customerGuid)

                val customerType = customer.customerType

                // Types 1 and 3 to 7 get pigmy rows, and types 2, 8 and 9 get loan rows. For
                // example, a type 2 customer ends up with only its received loanStructure entries.
                // Any other type is left with no pigmy or loan rows after the deletes.
                if (customerType == 1 || customerType == 3
                    || customerType == 4
                    || customerType == 5
                    || customerType == 6
                    || customerType == 7) {

                    for (p in customer.pigmyStructure) {
                        // Each child is stamped with the parent GUID before insert, so every row
                        // links to this customer whatever GUID it arrived with.
                        p.customerGuid = customer.customerGuid
                        PigmyDataService.insertPigmy(context, p)
                    }
                }

                if (customerType == 2
                    || customerType == 8
                    || customerType == 9) {
                    for (l in customer.loanStructure) {
                        l.customerGuid = customer.customerGuid
                        LoanDataService.insertLoan(context, l)
                    }
                }

                // This line is reached only when no delete or insert threw. endTransaction in
                // finally then commits; without this call it rolls back.
                db.setTransactionSuccessful()

                NotificationService.show(
                    "Customers Data Received",
                    context,
                    "OwnerSharedCustomerData",
                    2
                )

                CommonService.broadcastDashboardRefresh(context)
            } catch (ex: Exception){
                NotificationService.show(
                    "Error occurred while saving received data.",
                    context,
                    "OwnerSharedCustomerData",
                    2
                )
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Keeps only receipts whose GUID is not stored yet, sets nowReceivedAmount to
         * receivedAmount, marks each as synced, and saves them in one batch.
         */
        fun saveReceipts(context: Context, pigmyReceiptsReceived: List<PigmyReceipt>) {
            val localUniqueReceipts = mutableListOf<PigmyReceipt>()

            for (pigmyReceipt in pigmyReceiptsReceived) {
                if (ReceiptDataService.hasReceipt(context, pigmyReceipt.receiptGuid)) {
                    continue
                } else {
                    pigmyReceipt.nowReceivedAmount = pigmyReceipt.receivedAmount
                    pigmyReceipt.isSynced = Constants.oneStatus

                    localUniqueReceipts.add(pigmyReceipt)
                }
            }

            // The save and the profile broadcast run even when every receipt was already stored,
            // in which case an empty list is passed.
            ReceiptDataService.saveAllReceipts(context, localUniqueReceipts)

            CommonService.broadcastProfileRefresh(context)
        }

        /**
         * The waiver is inserted only when no local waiver has the same GUID. An existing one is
         * left unchanged, and nothing is broadcast either way.
         */
        fun saveWaiver(context: Context, pigmyWaiverReceived: PigmyWaiver) {
            val gson = Gson()
            val waiver = PigmyWaiverDataService.getWaiverByGuid(context, pigmyWaiverReceived.pigmyWaiverGuid)

            if(waiver == null) {
                PigmyWaiverDataService.saveWaiver(context, pigmyWaiverReceived)
            }
        }

        fun saveRecovery(context: Context, loanRecovery: LoanRecovery) {
            "0".toLong()

            val gson = Gson()

            val recoveryDataService = RecoveryDataService()
            val recoveryExists = recoveryDataService.hasRecovery(context, loanRecovery.recoveryGuid)

            // A recovery already stored under this GUID is skipped, so repeated listener callbacks
            // do not insert it twice.
            if(recoveryExists)
                return

            val customer = CustomerDataService.getCustomer(context, loanRecovery.customerGuid)

            // Stored the same way received receipts are: the current amount equals the received
            // amount and the record is marked as synced.
            loanRecovery.nowRecoveredAmount = loanRecovery.recoveredAmount
            loanRecovery.isSynced = Constants.oneStatus

            RecoveryDataService().insertRecovery(context, loanRecovery)

            CommonService.broadcastProfileRefresh(context)
        }
    }

    private fun handleIntentExtras(intent: Intent) {
        val baseTargetToken = intent.getStringExtra("baseTargetToken")?: ""
        val targetTokens = intent.getStringExtra("targetTokens")?: ""
        // Missing token extras become empty strings. The key is required, because readForTokens
        // asserts it is non-null.
        val key = intent.getStringExtra("key")

        readForTokens(this, baseTargetToken, targetTokens, key)
    }

    /**
     * addValueEventListener fires once with the current data and again on every later change to
     * its node, and each time the save path runs again. The GUID checks stop receipts, recoveries
     * and waivers from being duplicated, while customers are rewritten in full each time.
     */
    private fun readData(
        baseTargetToken: String,
        targetToken: String,
        ctx: Context,
        encryptionService: EncryptionService,
        key: String
    ) {
        val database =
            FirebaseDatabase.getInstance().getReference(baseTargetToken).child(targetToken)

        database.child("CUSTOMERS").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.w("COLLPY_LOGS", "Failed to read value.", error.toException())
            }
            override fun onDataChange(snapshot: DataSnapshot) {

                val customerList = mutableListOf<Customer>()

                // A child with no value comes back null and is skipped.
                for (customerSnapshot in snapshot.children) {
                    val customer = customerSnapshot.getValue(Customer::class.java)
                    if (customer != null) {
                        customerList.add(customer)
                    }
                }

                for (customer in customerList) {
                    saveDecryptedCustomer(ctx, customer, encryptionService, key)
                }
            }
        })

        database.child("RECEIPTS").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.w("COLLPY_LOGS", "Failed to read value.", error.toException())
            }
            override fun onDataChange(snapshot: DataSnapshot) {

                val pigmyReceipts = mutableListOf<PigmyReceipt>()

                for (receiptSnapshot in snapshot.children) {
                    val receipt = receiptSnapshot.getValue(PigmyReceipt::class.java)
                    if (receipt != null) {
                        pigmyReceipts.add(receipt)
                    }
                }

                // Receipts go to saveReceipts as a single list, while recoveries and waivers below
                // are saved one record at a time.
                saveReceipts(ctx, pigmyReceipts)
            }
        })

        database.child("RECOVERIES").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.w("COLLPY_LOGS", "Failed to read value.", error.toException())
            }
            override fun onDataChange(snapshot: DataSnapshot) {

                val recoveries = mutableListOf<LoanRecovery>()

                for (recoverySnapshot in snapshot.children) {
                    val recovery = recoverySnapshot.getValue(LoanRecovery::class.java)
                    if (recovery != null) {
                        recoveries.add(recovery)
                    }
                }

                for(r in recoveries) {
                    saveRecovery(ctx, r)
                }
            }
        })

        database.child("WAIVERS").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.w("COLLPY_LOGS", "Failed to read value.", error.toException())
            }
            override fun onDataChange(snapshot: DataSnapshot) {

                val pigmyWaivers = mutableListOf<PigmyWaiver>()

                for (waiverSnapshot in snapshot.children) {
                    val waiver = waiverSnapshot.getValue(PigmyWaiver::class.java)
                    if (waiver != null) {
                        pigmyWaivers.add(waiver)
                    }
                }

                for (w in pigmyWaivers) {
                    saveWaiver(ctx, w)
                }
            }
        })
    }

    /**
     * Example: targetTokens "a, b" splits into "a" and " b", which trim to "a" and "b". That gives
     * two readData calls under the same base token, and all of their listeners share one
     * EncryptionService and key.
     */
    private fun readForTokens(
        context: Context,
        baseTargetToken: String,
        targetTokens: String,
        key: String?
    ) {
        val encryptionService = EncryptionService()
        val targetTokensArray = targetTokens.split(",")

        for (targetTokenStr in targetTokensArray) {
            val targetToken = targetTokenStr.trim()
            readData(baseTargetToken, targetToken, context, encryptionService, key!!)
        }
    }

    protected override fun onHandleWork(intent: Intent) {
        // Returns once the listeners are attached. The saves happen later, in the listener
        // callbacks, and not inside this job.
        handleIntentExtras(intent)
    }

    fun saveDecryptedCustomer(
        context: Context,
        customerEncrypted: Customer,
        encryptionService: EncryptionService,
        key: String
    ) {
        val gson = Gson()
        // Records arrive encrypted and are decrypted with the key before saving. One that does not
        // decrypt is not saved, and the user gets the notice of a failed save.
        val customer = try {
            Customer.decrypt(encryptionService, customerEncrypted, key)
        } catch (ex: IllegalStateException) {
            NotificationService.show("Error occurred while saving received data.", context, "OwnerSharedCustomerData", 2)
            return
        }

        // A customer that decrypted goes through the same GUID upsert and structure rebuild in
        // saveCustomer.
        saveCustomer(context, customer)
    }

}
