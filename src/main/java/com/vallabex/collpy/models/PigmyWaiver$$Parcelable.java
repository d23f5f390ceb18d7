/*
 * Carries a PigmyWaiver across an Android Parcel by writing an identity key and then its fields in
 * a fixed order, and rebuilding them in that same order. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and call the static write and
 * read. Both share that collection to spot an instance already handled in the same pass. The calls
 * in write and read must stay aligned, since nothing in the parcel names a field.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PigmyWaiver$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.PigmyWaiver>
{

    /**
     * Kept by reference from the constructor and returned unchanged by getParcel.
     */
    private com.vallabex.collpy.models.PigmyWaiver pigmyWaiver$$0;

    public final static Parcelable.Creator<PigmyWaiver$$Parcelable> CREATOR = new Creator<PigmyWaiver$$Parcelable>() {


        @Override
        public PigmyWaiver$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PigmyWaiver$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PigmyWaiver$$Parcelable[] newArray(int size) {
            return new PigmyWaiver$$Parcelable[size] ;
        }

    }
    ;

    public PigmyWaiver$$Parcelable(com.vallabex.collpy.models.PigmyWaiver pigmyWaiver$$2) {
        pigmyWaiver$$0 = pigmyWaiver$$2 ;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pigmyWaiver$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.vallabex.collpy.models.PigmyWaiver pigmyWaiver$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // -1 means the waiver is new to this pass; otherwise only its existing key is written.
        int identity$$1 = identityMap$$0 .getKey(pigmyWaiver$$1);
        if (identity$$1 != -1) {
            parcel$$0 .writeInt(identity$$1);
        } else {
            // The key from put precedes the fields so that read can register the instance before
            // filling it.
            parcel$$0 .writeInt(identityMap$$0 .put(pigmyWaiver$$1));
            parcel$$0 .writeString(pigmyWaiver$$1 .customerGuid);
            // yearMonth and id may be null. -1 marks null, and 1 marks a value that follows: an
            // int for yearMonth and a long for id.
            if (pigmyWaiver$$1 .yearMonth == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(pigmyWaiver$$1 .yearMonth);
            }
            parcel$$0 .writeString(pigmyWaiver$$1 .myType);
            // The float amount is written bare and always takes one float slot.
            parcel$$0 .writeFloat(pigmyWaiver$$1 .pigmyWaivedAmount);
            parcel$$0 .writeString(pigmyWaiver$$1 .pigmyWaivedBy);
            if (pigmyWaiver$$1 .id == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(pigmyWaiver$$1 .id);
            }
            parcel$$0 .writeString(pigmyWaiver$$1 .pigmyWaivedDate);
            parcel$$0 .writeString(pigmyWaiver$$1 .pigmyWaiverGuid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.PigmyWaiver getParcel() {
        return pigmyWaiver$$0;
    }

    public static com.vallabex.collpy.models.PigmyWaiver read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A key already in the map returns the earlier object. If that key is still reserved, its
        // construction has not finished and read throws.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.PigmyWaiver) identityMap$$1 .get(identity$$0);
        }
        // The new waiver sits under a reserved id while its fields are read and is filed under the
        // parcel's key at the end.
        int tempId$$0 = identityMap$$1 .reserve();
        com.vallabex.collpy.models.PigmyWaiver pigmyWaiver$$3 = new com.vallabex.collpy.models.PigmyWaiver();
        identityMap$$1 .put(tempId$$0, pigmyWaiver$$3);
        pigmyWaiver$$3 .customerGuid = parcel$$1 .readString();
        // For a null yearMonth the parcel holds only -1, so the ternary skips readInt. Reading a
        // value anyway would shift myType and every later field.
        int int$$9 = parcel$$1 .readInt();
        pigmyWaiver$$3 .yearMonth = (int$$9 < 0)?null:parcel$$1 .readInt();
        pigmyWaiver$$3 .myType = parcel$$1 .readString();
        pigmyWaiver$$3 .pigmyWaivedAmount = parcel$$1 .readFloat();
        pigmyWaiver$$3 .pigmyWaivedBy = parcel$$1 .readString();
        int int$$10 = parcel$$1 .readInt();
        pigmyWaiver$$3 .id = (int$$10 < 0)?null:parcel$$1 .readLong();
        pigmyWaiver$$3 .pigmyWaivedDate = parcel$$1 .readString();
        pigmyWaiver$$3 .pigmyWaiverGuid = parcel$$1 .readString();
        identityMap$$1 .put(identity$$0, pigmyWaiver$$3);
        return pigmyWaiver$$3;
    }

}
