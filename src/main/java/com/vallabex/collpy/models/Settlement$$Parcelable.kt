/*
 * Converts a Settlement to and from an Android Parcel, using Parceler's IdentityCollection so that
 * an instance met twice in one write is stored once and read back as the same object. The
 * wrapper's writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the
 * companion's write and read. Those reach Settlement's fields by name through InjectionUtil. Both
 * must handle the eight fields in the same order, since the Parcel holds only values, not field
 * names.
 */
package com.vallabex.collpy.models

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Wraps one Settlement so it can travel as a Parcelable; getParcel hands back the instance held.
 */
class `Settlement$$Parcelable`(private var settlement: Settlement): Parcelable, ParcelWrapper<Settlement> {

    override fun describeContents() = 0

    override fun getParcel(): Settlement = settlement

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // A new identity collection per call means back-references resolve only within this one
        // write, matching the fresh collection that createFromParcel passes to read.
        write(settlement, parcel, flags, IdentityCollection())
    }

    companion object {
        @JvmField
        val CREATOR = object :Parcelable.Creator<`Settlement$$Parcelable`> {
            override fun newArray(size: Int): Array<`Settlement$$Parcelable`?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel?): `Settlement$$Parcelable` {
                return `Settlement$$Parcelable`(
                    Companion.read(
                        parcel,
                        IdentityCollection()
                    )
                )
            }
        }

        @JvmStatic
        fun read(parcel: Parcel?, parcelableIdentityCollection: IdentityCollection?): Settlement{
            var serializationIdSettlement: Int = parcel!!.readInt()
            // A key already in the collection is a back-reference to an instance rebuilt earlier
            // in this same read.
            if(parcelableIdentityCollection!!.containsKey(serializationIdSettlement))
            {
                // A reserved key means that instance is still being filled in, so returning it
                // would give back a half-built object, and reading stops with an exception
                // instead.
                if(parcelableIdentityCollection.isReserved(serializationIdSettlement))
                    throw ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
                    )
                return parcelableIdentityCollection.get(serializationIdSettlement) as Settlement

            } else
            {
                // Reserves a temporary key and registers the empty Settlement under it before any
                // field is read, so the instance is tracked while it is filled.
                var tempSerializationIdSettlement: Int = parcelableIdentityCollection.reserve()
                // Relies on Settlement's no-argument constructor, which exists because every
                // Settlement property has a default.
                var tempSettlement = Settlement()
                parcelableIdentityCollection.put(tempSerializationIdSettlement, tempSettlement)
                // Fields are set by name through reflection, so renaming a Settlement property
                // breaks this without a compile error. The read order is receiverGuid,
                // collectedAmount, settlementNotes, settlementTime, id, settlementDate,
                // settlementGuid, settledAmount, and it must match write exactly.
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "receiverGuid",
                    parcel.readString()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "collectedAmount",
                    parcel.readDouble()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "settlementNotes",
                    parcel.readString()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "settlementTime",
                    parcel.readString()
                )
                // This is the Settlement's own Long id property, not the serialization key read at
                // the start.
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "id",
                    parcel.readLong()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "settlementDate",
                    parcel.readString()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "settlementGuid",
                    parcel.readString()
                )
                InjectionUtil.setField(
                    Settlement::class.java,
                    tempSettlement,
                    "settledAmount",
                    parcel.readDouble()
                )

                // Registers the finished instance under the key taken from the parcel, so a later
                // occurrence of that key returns this same object.
                parcelableIdentityCollection.put(serializationIdSettlement, tempSettlement)
                return tempSettlement
            }

        }
        /**
         * Writes the settlement's key and, only the first time idc sees that instance, its eight
         * fields.
         */
        @JvmStatic
        fun write(
            settlement: Settlement?,
            parcel: Parcel?,
            i: Int,
            idc: IdentityCollection?
        ) {
            // getKey yields -1 for an instance not yet in idc.
            var id: Int = idc!!.getKey(settlement)
            if(id != -1)
            {
                // The instance was already written, so only its key goes out. For example, a graph
                // holding one Settlement twice writes its fields once and just the int key the
                // second time, and read then returns the same instance for both.
                parcel!!.writeInt(id)
            }
            else
            {
                // put registers the instance and returns a new key, which is written ahead of the
                // fields so that read can register the rebuilt object under it.
                id = idc.put(settlement)
                parcel!!.writeInt(id)
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        Settlement::class.java,
                        settlement,
                        "receiverGuid"
                    )
                )
                // The !! unwraps the value fetched reflectively before it is written as a double.
                parcel.writeDouble(
                    InjectionUtil.getField(
                        Double::class.javaPrimitiveType,
                        Settlement::class.java,
                        settlement,
                        "collectedAmount"
                    )!!
                        .toDouble()
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        Settlement::class.java,
                        settlement,
                        "settlementNotes"
                    )
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        Settlement::class.java,
                        settlement,
                        "settlementTime"
                    )
                )
                // This writes the Settlement's own id property, which is separate from the key
                // written above.
                parcel.writeLong(
                    InjectionUtil.getField(
                        Long::class.javaPrimitiveType,
                        Settlement::class.java,
                        settlement,
                        "id"
                    )!!
                        .toLong()
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        Settlement::class.java,
                        settlement,
                        "settlementDate"
                    )
                )
                parcel.writeString(
                    InjectionUtil.getField(
                        String::class.java,
                        Settlement::class.java,
                        settlement,
                        "settlementGuid"
                    )
                )
                parcel.writeDouble(
                    InjectionUtil.getField(
                        Double::class.javaPrimitiveType,
                        Settlement::class.java,
                        settlement,
                        "settledAmount"
                    )!!
                        .toDouble()
                )
            }


        }
    }


}
