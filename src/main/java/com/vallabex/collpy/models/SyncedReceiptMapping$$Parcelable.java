/*
 * Lets a SyncedReceiptMapping travel through an Android Parcel as an identity key followed by
 * receiptGuid, a null-marked id and cboyGuid. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection and pass it to the static write and read. Those use it to
 * recognise an instance already handled in the same pass. read must consume the values in exactly
 * the order write emits them.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SyncedReceiptMapping$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.SyncedReceiptMapping>
{

    /**
     * Kept by reference from the constructor and returned unchanged by getParcel.
     */
    private com.vallabex.collpy.models.SyncedReceiptMapping syncedReceiptMapping$$0;

    public final static Parcelable.Creator<SyncedReceiptMapping$$Parcelable> CREATOR = new Creator<SyncedReceiptMapping$$Parcelable>() {


        @Override
        public SyncedReceiptMapping$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new SyncedReceiptMapping$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public SyncedReceiptMapping$$Parcelable[] newArray(int size) {
            return new SyncedReceiptMapping$$Parcelable[size] ;
        }

    }
    ;

    public SyncedReceiptMapping$$Parcelable(com.vallabex.collpy.models.SyncedReceiptMapping syncedReceiptMapping$$2) {
        syncedReceiptMapping$$0 = syncedReceiptMapping$$2 ;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(syncedReceiptMapping$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.vallabex.collpy.models.SyncedReceiptMapping syncedReceiptMapping$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // A key other than -1 means this instance was already written, so only its key is sent.
        int identity$$1 = identityMap$$0 .getKey(syncedReceiptMapping$$1);
        if (identity$$1 != -1) {
            parcel$$0 .writeInt(identity$$1);
        } else {
            // The key from put goes before the three values so that read can register the mapping
            // first.
            parcel$$0 .writeInt(identityMap$$0 .put(syncedReceiptMapping$$1));
            parcel$$0 .writeString(syncedReceiptMapping$$1 .receiptGuid);
            // id is a Long, written as -1 alone for null or as 1 followed by the long.
            if (syncedReceiptMapping$$1 .id == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(syncedReceiptMapping$$1 .id);
            }
            parcel$$0 .writeString(syncedReceiptMapping$$1 .cboyGuid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.SyncedReceiptMapping getParcel() {
        return syncedReceiptMapping$$0;
    }

    public static com.vallabex.collpy.models.SyncedReceiptMapping read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A known key returns the mapping built for it earlier. A key that is still reserved means
        // that mapping is unfinished, and read throws.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.SyncedReceiptMapping) identityMap$$1 .get(identity$$0);
        }
        // The new mapping is held under a reserved id while its three values are read, then
        // recorded under the parcel's key.
        int tempId$$0 = identityMap$$1 .reserve();
        com.vallabex.collpy.models.SyncedReceiptMapping syncedReceiptMapping$$3 = new com.vallabex.collpy.models.SyncedReceiptMapping();
        identityMap$$1 .put(tempId$$0, syncedReceiptMapping$$3);
        syncedReceiptMapping$$3 .receiptGuid = parcel$$1 .readString();
        // With a marker of -1 the id is null, and the next value read is cboyGuid.
        int int$$5 = parcel$$1 .readInt();
        syncedReceiptMapping$$3 .id = (int$$5 < 0)?null:parcel$$1 .readLong();
        syncedReceiptMapping$$3 .cboyGuid = parcel$$1 .readString();
        identityMap$$1 .put(identity$$0, syncedReceiptMapping$$3);
        return syncedReceiptMapping$$3;
    }

}
