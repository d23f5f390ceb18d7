/*
 * Replaces local customer data with the contents of an encrypted sync file picked by the user.
 * startSync reads the file at the given Uri into one string and decrypts it with the key stored
 * under 3WAY_CODE. It then clears existing data and saves customers, pigmy waivers, receipts and
 * loan recoveries in that order. Progress text goes to statusMessage. syncSuccess is set false at
 * the start and true when the run ends, on failure as well as on completion, so observers read the
 * outcome from the last message.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import android.content.ContextWrapper
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.models.SyncData
import com.vallabex.collpy.services.FirebaseJobIntentService
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ThreeWaySyncViewModel(application: Application) : AndroidViewModel(application) {

    private val statusMessage = MutableLiveData<String>()
    private val syncSuccess = MutableLiveData<Boolean>()

    fun getSyncSuccess(): LiveData<Boolean> = syncSuccess

    fun getStatusMessage(): LiveData<String> = statusMessage

    fun startSync(uri: Uri) {

        // The content resolver read and all database writes run on Dispatchers.IO, which is why
        // every LiveData update uses postValue rather than setValue.
        GlobalScope.launch(Dispatchers.IO) {
            syncSuccess.postValue(false)

            try {
                val fileText = readFileText(uri)

                statusMessage.postValue("Preparing for sync")
                val settings = AppHelper.getSetting(getApplication(),"3WAY_CODE")

                // The stored code serves as the decryption key; a null result and any exception
                // thrown here both end as Invalid Sync File.
                val syncData = SyncData.decrypt(EncryptionService(), fileText, settings)
                // When decrypt returns null, local data is left untouched and the run ends as an
                // invalid file.
                if (syncData != null) {
                    // Clearing comes before any save, so a false result stops the run before a
                    // single record is written.
                    if (!CustomerDataService.clearAllData(getApplication())) {
                        statusMessage.postValue("Sync Failed")
                        syncSuccess.postValue(true)
                        return@launch
                    }
                    // These counts go to standard output only and never reach the UI.
                    println("Customers : " + syncData.customers.size)
                    println("Pigmy Transactions : " + (syncData.prigmyReceiptList.size))
                    println("Recovery Transactions : " + syncData.loanRecoveryList.size)
                    println("Pigmy Waiver Transactions : " + syncData.prigmyWaiverList.size)

                    statusMessage.postValue("Syncing " + syncData.customers.size + " Customers");
                    for (customer in syncData.customers) {
                        FirebaseJobIntentService.saveCustomer(getApplication(), customer)
                    }

                    statusMessage.postValue("Syncing " + syncData.prigmyWaiverList.size + " Pigmy Waivers");
                    for (waiver in syncData.prigmyWaiverList) {
                        FirebaseJobIntentService.saveWaiver(getApplication(), waiver);
                    }

                    statusMessage.postValue("Syncing " + syncData.prigmyReceiptList.size + " Receipts");
                    // Receipts are handed over as one list, while the other record types are saved
                    // one at a time.
                    FirebaseJobIntentService.saveReceipts(getApplication(), syncData.prigmyReceiptList);

                    statusMessage.postValue("Syncing " + syncData.loanRecoveryList.size + " Loan Recoveries");
                    for (recovery in syncData.loanRecoveryList) {
                        FirebaseJobIntentService.saveRecovery(getApplication(), recovery);
                    }

                    // The code is removed only after every record is saved, so a failed clear or
                    // save keeps it for another attempt with the same file.
                    AppHelper.removeSetting(getApplication(),"3WAY_CODE")

                    statusMessage.postValue("Sync Completed");
                    syncSuccess.postValue(true)

                } else {
                    statusMessage.postValue("Invalid Sync File.")
                    syncSuccess.postValue(true)
                }
            } catch (e: Exception) {
                // Catches failures from reading, decrypting, clearing and saving alike, so an
                // error while saving after the clear is also reported as an invalid file.
                statusMessage.postValue("Invalid Sync File.");
                syncSuccess.postValue(true);
            }

        }

    }

    /**
     * Joins lines with no separator, since readLine drops line terminators; an empty file gives an
     * empty string. use closes the reader and the underlying stream even if reading throws.
     */
    private fun readFileText(uri: Uri): String {
        val input =
            ContextWrapper(getApplication<Application>()).contentResolver.openInputStream(uri)
        val reader = BufferedReader(InputStreamReader(input))
        val stringBuilder = StringBuilder()

        reader.use {
            while (true) {
                val line = reader.readLine() ?: break
                stringBuilder.append(line)
            }
        }

        return stringBuilder.toString()
    }

}
