/*
 * Wraps a PigmyReceipt so Android can pass it through a Parcel, flattening its public fields into
 * a sequence of ints, floats, doubles, longs and strings and rebuilding them in the same sequence.
 * Sending goes writeToParcel → write, and receiving goes CREATOR.createFromParcel → read →
 * constructor, after which getParcel hands back the rebuilt receipt. Each direction shares one
 * IdentityCollection per call, mapping each object to an int key so that an instance met twice is
 * written as its key only. The field order in write and read is the wire format, so changing one
 * without the other shifts every later value.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PigmyReceipt$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.PigmyReceipt>
{

    /**
     * The wrapped receipt. The constructor keeps the same reference rather than a copy, so edits
     * made to the receipt after wrapping are what writeToParcel sends.
     */
    private com.vallabex.collpy.models.PigmyReceipt pigmyReceipt$$0;

    /**
     * Android finds this public static field by name to rebuild the wrapper on the receiving side.
     * Each createFromParcel starts a fresh IdentityCollection, so keys are matched only within one
     * parcel read.
     */
    public final static Parcelable.Creator<PigmyReceipt$$Parcelable> CREATOR = new Creator<PigmyReceipt$$Parcelable>() {


        @Override
        public PigmyReceipt$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PigmyReceipt$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PigmyReceipt$$Parcelable[] newArray(int size) {
            return new PigmyReceipt$$Parcelable[size] ;
        }

    }
    ;

    public PigmyReceipt$$Parcelable(com.vallabex.collpy.models.PigmyReceipt pigmyReceipt$$2) {
        pigmyReceipt$$0 = pigmyReceipt$$2 ;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection per call means the identity keys written here refer only to
        // objects seen during this one write.
        write(pigmyReceipt$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.vallabex.collpy.models.PigmyReceipt pigmyReceipt$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet in the map. Any other value means this exact
        // instance was already written in this pass.
        int identity$$1 = identityMap$$0 .getKey(pigmyReceipt$$1);
        if (identity$$1 != -1) {
            // For a repeat instance only its key goes out, and read returns the object it already
            // built for that key.
            parcel$$0 .writeInt(identity$$1);
        } else {
            // put registers the receipt and returns its new key. The key is written before the
            // fields so that read can match it first.
            parcel$$0 .writeInt(identityMap$$0 .put(pigmyReceipt$$1));
            // Nullable boxed fields use a marker int: -1 for null, or 1 followed by the value. For
            // isSynced = 1 the parcel gets 1, 1; for null it gets just -1, and read stops after
            // the marker.
            if (pigmyReceipt$$1 .isSynced == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(pigmyReceipt$$1 .isSynced);
            }
            parcel$$0 .writeString(pigmyReceipt$$1 .customerGuid);
            // Primitive booleans take one int, 1 or 0, with no null marker.
            parcel$$0 .writeInt(pigmyReceipt$$1 .isPartPayment ? 1 : 0);
            if (pigmyReceipt$$1 .yearMonth == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(pigmyReceipt$$1 .yearMonth);
            }
            parcel$$0 .writeString(pigmyReceipt$$1 .reversedRecoveryGuid);
            // Primitive floats are written bare and cannot be null. By contrast, pigmyAmount below
            // is a Double and goes out as a full double after its marker.
            parcel$$0 .writeFloat(pigmyReceipt$$1 .receivedAmount);
            parcel$$0 .writeString(pigmyReceipt$$1 .receiverToken);
            parcel$$0 .writeString(pigmyReceipt$$1 .receiptGuid);
            parcel$$0 .writeString(pigmyReceipt$$1 .reversedReceiptGuid);
            parcel$$0 .writeFloat(pigmyReceipt$$1 .balance);
            if (pigmyReceipt$$1 .pigmyAmount == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeDouble(pigmyReceipt$$1 .pigmyAmount);
            }
            // myType is sent as it stands, so a receipt whose myType was set to null arrives with
            // null rather than the class default.
            parcel$$0 .writeString(pigmyReceipt$$1 .myType);
            if (pigmyReceipt$$1 .dateKey == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(pigmyReceipt$$1 .dateKey);
            }
            if (pigmyReceipt$$1 .customerId == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(pigmyReceipt$$1 .customerId);
            }
            parcel$$0 .writeInt(pigmyReceipt$$1 .isSelected ? 1 : 0);
            if (pigmyReceipt$$1 .id == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(pigmyReceipt$$1 .id);
            }
            parcel$$0 .writeFloat(pigmyReceipt$$1 .nowReceivedAmount);
            parcel$$0 .writeString(pigmyReceipt$$1 .receivedDate);
            if (pigmyReceipt$$1 .timestamp == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(pigmyReceipt$$1 .timestamp);
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.PigmyReceipt getParcel() {
        return pigmyReceipt$$0;
    }

    public static com.vallabex.collpy.models.PigmyReceipt read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        // The leading int is the identity key that write put first.
        int identity$$0 = parcel$$1 .readInt();
        // A known key points to an object already read from this parcel. If the map still marks
        // that key reserved, the object is mid-construction, and read throws rather than hand back
        // a partly filled receipt.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.PigmyReceipt) identityMap$$1 .get(identity$$0);
        }
        // A reserved slot holds the new receipt while its fields are read. It is filed under the
        // parcel's key only after the last field.
        int tempId$$0 = identityMap$$1 .reserve();
        com.vallabex.collpy.models.PigmyReceipt pigmyReceipt$$3 = new com.vallabex.collpy.models.PigmyReceipt();
        identityMap$$1 .put(tempId$$0, pigmyReceipt$$3);
        // Each marker must be read before the value it guards. A marker below zero means null, and
        // no value int or long follows it.
        int int$$8 = parcel$$1 .readInt();
        pigmyReceipt$$3 .isSynced = (int$$8 < 0)?null:parcel$$1 .readInt();
        pigmyReceipt$$3 .customerGuid = parcel$$1 .readString();
        // Only 1 restores true, matching the 1/0 that write emits; any other int reads as false.
        pigmyReceipt$$3 .isPartPayment = parcel$$1 .readInt() == 1;
        int int$$9 = parcel$$1 .readInt();
        pigmyReceipt$$3 .yearMonth = (int$$9 < 0)?null:parcel$$1 .readInt();
        pigmyReceipt$$3 .reversedRecoveryGuid = parcel$$1 .readString();
        pigmyReceipt$$3 .receivedAmount = parcel$$1 .readFloat();
        pigmyReceipt$$3 .receiverToken = parcel$$1 .readString();
        pigmyReceipt$$3 .receiptGuid = parcel$$1 .readString();
        pigmyReceipt$$3 .reversedReceiptGuid = parcel$$1 .readString();
        pigmyReceipt$$3 .balance = parcel$$1 .readFloat();
        int int$$10 = parcel$$1 .readInt();
        pigmyReceipt$$3 .pigmyAmount = (int$$10 < 0)?null:parcel$$1 .readDouble();
        pigmyReceipt$$3 .myType = parcel$$1 .readString();
        int int$$11 = parcel$$1 .readInt();
        pigmyReceipt$$3 .dateKey = (int$$11 < 0)?null:parcel$$1 .readLong();
        int int$$12 = parcel$$1 .readInt();
        pigmyReceipt$$3 .customerId = (int$$12 < 0)?null:parcel$$1 .readLong();
        pigmyReceipt$$3 .isSelected = parcel$$1 .readInt() == 1;
        int int$$13 = parcel$$1 .readInt();
        pigmyReceipt$$3 .id = (int$$13 < 0)?null:parcel$$1 .readLong();
        pigmyReceipt$$3 .nowReceivedAmount = parcel$$1 .readFloat();
        pigmyReceipt$$3 .receivedDate = parcel$$1 .readString();
        int int$$14 = parcel$$1 .readInt();
        pigmyReceipt$$3 .timestamp = (int$$14 < 0)?null:parcel$$1 .readLong();
        // Recording the receipt under the key from the parcel lets a later repeat of that key
        // return this same object.
        identityMap$$1 .put(identity$$0, pigmyReceipt$$3);
        return pigmyReceipt$$3;
    }

}
