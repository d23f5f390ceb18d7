/*
 * Serialises a Repayment into an Android Parcel and back. writeToParcel wraps the static write,
 * and CREATOR.createFromParcel wraps the static read. Each call builds a new IdentityCollection
 * that maps objects to int keys, so an instance met twice in the same pass is written and read as
 * that key alone. Fields travel as an unnamed sequence, so the order in write and read is the
 * format and must change in both together.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Repayment$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.Repayment>
{

    /**
     * Holds the same reference the caller passed in; the wrapper does not copy it.
     */
    private com.vallabex.collpy.models.Repayment repayment$$0;

    public final static Parcelable.Creator<Repayment$$Parcelable> CREATOR = new Creator<Repayment$$Parcelable>() {


        @Override
        public Repayment$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Repayment$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Repayment$$Parcelable[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new Repayment$$Parcelable[size] ;
        }

    }
    ;

    public Repayment$$Parcelable(com.vallabex.collpy.models.Repayment repayment$$2) {
        repayment$$0 = repayment$$2 ;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(repayment$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.vallabex.collpy.models.Repayment repayment$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // -1 from getKey means this repayment is new to the pass. Any other key means it was
        // already written, so only the key is needed.
        int identity$$1 = identityMap$$0 .getKey(repayment$$1);
        if (identity$$1 != -1) {
            parcel$$0 .writeInt(identity$$1);
        } else {
            // The key from put precedes all fields so that read can register the object before
            // filling it.
            parcel$$0 .writeInt(identityMap$$0 .put(repayment$$1));
            // Nullable fields carry a marker int: -1 for null, or 1 followed by the value.
            // isSynced = 0 writes 1, 0, while null writes just -1.
            if (repayment$$1 .isSynced == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(repayment$$1 .isSynced);
            }
            parcel$$0 .writeString(repayment$$1 .customerGuid);
            // Primitive floats have no marker and always take one float slot.
            parcel$$0 .writeFloat(repayment$$1 .netBalanceAmount);
            parcel$$0 .writeString(repayment$$1 .repaymentGuid);
            // Booleans become 1 or 0, and read treats only 1 as true.
            parcel$$0 .writeInt(repayment$$1 .isPartPayment ? 1 : 0);
            if (repayment$$1 .yearMonth == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(repayment$$1 .yearMonth);
            }
            parcel$$0 .writeString(repayment$$1 .repayerToken);
            parcel$$0 .writeFloat(repayment$$1 .balance);
            parcel$$0 .writeString(repayment$$1 .repaymentDate);
            parcel$$0 .writeString(repayment$$1 .myType);
            // dateKey, customerId, id and timestamp are Longs, so a present value follows its 1
            // marker as a long.
            if (repayment$$1 .dateKey == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(repayment$$1 .dateKey);
            }
            if (repayment$$1 .customerId == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(repayment$$1 .customerId);
            }
            parcel$$0 .writeFloat(repayment$$1 .repaidAmount);
            parcel$$0 .writeInt(repayment$$1 .isSelected ? 1 : 0);
            parcel$$0 .writeFloat(repayment$$1 .nowRepaidAmount);
            if (repayment$$1 .id == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(repayment$$1 .id);
            }
            if (repayment$$1 .timestamp == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(repayment$$1 .timestamp);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.Repayment getParcel() {
        return repayment$$0;
    }

    public static com.vallabex.collpy.models.Repayment read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A known key returns the repayment already built from this parcel. If that key is still
        // reserved, the object is mid-build and read throws ParcelerRuntimeException.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.Repayment) identityMap$$1 .get(identity$$0);
        }
        // The new repayment waits under a reserved id while its fields are read and is filed under
        // the parcel's key at the end.
        int tempId$$0 = identityMap$$1 .reserve();
        com.vallabex.collpy.models.Repayment repayment$$3 = new com.vallabex.collpy.models.Repayment();
        identityMap$$1 .put(tempId$$0, repayment$$3);
        // A marker below zero yields null and skips the value read. For a parcel holding -1 here,
        // customerGuid is the next value read.
        int int$$8 = parcel$$1 .readInt();
        repayment$$3 .isSynced = (int$$8 < 0)?null:parcel$$1 .readInt();
        repayment$$3 .customerGuid = parcel$$1 .readString();
        repayment$$3 .netBalanceAmount = parcel$$1 .readFloat();
        repayment$$3 .repaymentGuid = parcel$$1 .readString();
        repayment$$3 .isPartPayment = parcel$$1 .readInt() == 1;
        int int$$9 = parcel$$1 .readInt();
        repayment$$3 .yearMonth = (int$$9 < 0)?null:parcel$$1 .readInt();
        repayment$$3 .repayerToken = parcel$$1 .readString();
        repayment$$3 .balance = parcel$$1 .readFloat();
        repayment$$3 .repaymentDate = parcel$$1 .readString();
        repayment$$3 .myType = parcel$$1 .readString();
        int int$$10 = parcel$$1 .readInt();
        repayment$$3 .dateKey = (int$$10 < 0)?null:parcel$$1 .readLong();
        int int$$11 = parcel$$1 .readInt();
        repayment$$3 .customerId = (int$$11 < 0)?null:parcel$$1 .readLong();
        repayment$$3 .repaidAmount = parcel$$1 .readFloat();
        repayment$$3 .isSelected = parcel$$1 .readInt() == 1;
        repayment$$3 .nowRepaidAmount = parcel$$1 .readFloat();
        int int$$12 = parcel$$1 .readInt();
        repayment$$3 .id = (int$$12 < 0)?null:parcel$$1 .readLong();
        int int$$13 = parcel$$1 .readInt();
        repayment$$3 .timestamp = (int$$13 < 0)?null:parcel$$1 .readLong();
        // Filing under the parcel's key lets a later repeat of that key resolve to this same
        // object.
        identityMap$$1 .put(identity$$0, repayment$$3);
        return repayment$$3;
    }

}
