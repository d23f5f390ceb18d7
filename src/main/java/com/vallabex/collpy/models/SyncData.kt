/*
 * Bundles lists of customers, loan recoveries, pigmy receipts and pigmy waivers so they can be
 * passed as a Parcelable or turned into encrypted JSON. Parcel output writes each list as a count
 * followed by its elements, and createFromParcel reads them back in the same order. encrypt and
 * decrypt go through Gson and the given EncryptionService.
 */
package com.vallabex.collpy.models

import android.os.Parcel
import android.os.Parcelable

import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.google.gson.Gson

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

data class SyncData(
    val customers: MutableList<Customer> = mutableListOf<Customer>(),
    val loanRecoveryList: MutableList<LoanRecovery> = mutableListOf<LoanRecovery>(),
    val prigmyReceiptList: MutableList<PigmyReceipt> = mutableListOf<PigmyReceipt>(),
    val prigmyWaiverList: MutableList<PigmyWaiver> = mutableListOf<PigmyWaiver>()): Parcelable {
    override fun describeContents(): Int  = 0

    /**
     * Each list is written as its size and then every element through writeValue, in the order
     * customers, loan recoveries, receipts, waivers; createFromParcel depends on this order and on
     * these counts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(customers.size)
        customers.forEach { dest.writeValue(it) }
        dest.writeInt(loanRecoveryList.size)
        loanRecoveryList.forEach { dest.writeValue(it) }
        dest.writeInt(prigmyReceiptList.size)
        prigmyReceiptList.forEach { dest.writeValue(it) }
        dest.writeInt(prigmyWaiverList.size)
        prigmyWaiverList.forEach { dest.writeValue(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SyncData> = object : Parcelable.Creator<SyncData> {
            // Elements are taken as read, without checking each one's type
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): SyncData {
                val customersCount = source.readInt()
                // readValue is called count times with this class's loader so it can resolve the
                // element classes, and a count of 0 gives an empty list.
                val customers = (0 until customersCount).map { source.readValue(SyncData::class.java.classLoader) } as List<Customer>
                val loanRecoveriesCount = source.readInt()
                val loanRecoveries = (0 until loanRecoveriesCount).map { source.readValue(SyncData::class.java.classLoader) } as List<LoanRecovery>
                val pigmyRecieptsCount = source.readInt()
                val pigmyReceipts = (0 until pigmyRecieptsCount).map { source.readValue(SyncData::class.java.classLoader) } as List<PigmyReceipt>
                val pigmyWaiversCount = source.readInt()
                val pigmyWaivers = (0 until pigmyWaiversCount).map { source.readValue(SyncData::class.java.classLoader) } as List<PigmyWaiver>
                // toMutableList copies into new lists so the result matches the mutable property
                // types.
                return SyncData(customers.toMutableList(),
                    loanRecoveries.toMutableList(),
                    pigmyReceipts.toMutableList(),
                    pigmyWaivers.toMutableList()
                )
            }

            override fun newArray(size: Int): Array<SyncData?> = arrayOfNulls(size)
        }

        /**
         * Serializes syncData to JSON with Gson, then encrypts it with key. Any exception from
         * either step is caught, and the method then returns an empty string instead of throwing.
         */
        fun encrypt(encryptionService: EncryptionService, syncData: SyncData, key: String): String {
            try {
                val syncDataJson = Gson().toJson(syncData)
                return encryptionService.encrypt(syncDataJson, key)
            } catch (e: Exception) {
                e.message
            }
            return ""
        }
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        /**
         * Reverses encrypt: it decrypts with the same key, then has Gson build a SyncData from the
         * JSON, and the decryption exceptions declared above reach the caller.
         */
        fun decrypt(encryptionService: EncryptionService, syncDataJson:String, key:String): SyncData {
            val decryptedJson = encryptionService.decrypt(syncDataJson, key)
            return Gson().fromJson<SyncData>(decryptedJson, SyncData::class.java)
        }
    }
}
