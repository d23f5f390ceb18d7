/*
 * Writes a SyncedRecoveryMapping to an Android Parcel and reads it back through the Parceler
 * runtime, wrapping the instance so it can travel as a Parcelable. The static write and read
 * methods share one record layout: an identity int, then recoveryGuid, then an id marker with an
 * optional long, then cboyGuid. An IdentityCollection is passed through each call. An object
 * already handled in the same pass is therefore written, or returned, by its identity number
 * instead of as a second copy. writeToParcel and CREATOR each start a fresh collection, so this
 * sharing holds only within one parcel operation.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SyncedRecoveryMapping$$Parcelable implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.SyncedRecoveryMapping> {

    /**
     * Wrapped instance: writeToParcel serializes it and getParcel hands it back unchanged.
     */
    private com.vallabex.collpy.models.SyncedRecoveryMapping syncedRecoveryMapping;

    public SyncedRecoveryMapping$$Parcelable(com.vallabex.collpy.models.SyncedRecoveryMapping syncedRecoveryMapping) {
        this.syncedRecoveryMapping = syncedRecoveryMapping;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable.write(syncedRecoveryMapping, parcel, flags, new IdentityCollection());
    }

    @SuppressWarnings("unchecked")
    public static void write(com.vallabex.collpy.models.SyncedRecoveryMapping syncedRecoveryMapping, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means the object is not yet in this collection, which selects the
        // full-record branch below.
        int identity = identityMap.getKey(syncedRecoveryMapping);
        if (identity != -1) {
            // already written: only the identity reference is stored
            parcel.writeInt(identity);
        } else {
            // put registers the object and returns its new identity, which is written first so
            // read can store the rebuilt object under the same number.
            parcel.writeInt(identityMap.put(syncedRecoveryMapping));
            parcel.writeString(syncedRecoveryMapping.recoveryGuid);
            // A nullable Long is encoded as a marker int: null writes -1 alone, while id 42 writes
            // 1 and then 42L. Read takes the long only after a non-negative marker, so this order
            // must match exactly or the later string shifts.
            if (syncedRecoveryMapping.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(syncedRecoveryMapping.id);
            }
            parcel.writeString(syncedRecoveryMapping.cboyGuid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.SyncedRecoveryMapping getParcel() {
        return syncedRecoveryMapping;
    }

    public static final Parcelable.Creator<com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable> CREATOR = new Parcelable.Creator<com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable>() {

        public com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable createFromParcel(Parcel parcel) {
            return new com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable[] newArray(int size) {
            return new com.vallabex.collpy.models.SyncedRecoveryMapping$$Parcelable[size];
        }
    };

    @SuppressWarnings("unchecked")
    public static com.vallabex.collpy.models.SyncedRecoveryMapping read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.SyncedRecoveryMapping) identityMap.get(identity);
        }
        // Registers the new object under a freshly reserved key before any field is read.
        int key = identityMap.reserve();
        com.vallabex.collpy.models.SyncedRecoveryMapping syncedRecoveryMapping = new com.vallabex.collpy.models.SyncedRecoveryMapping();
        identityMap.put(key, syncedRecoveryMapping);
        syncedRecoveryMapping.recoveryGuid = parcel.readString();
        // a negative marker stands for a null id
        int idMarker = parcel.readInt();
        syncedRecoveryMapping.id = idMarker < 0 ? null : parcel.readLong();
        syncedRecoveryMapping.cboyGuid = parcel.readString();
        // Also stores the object under the identity read from the parcel, so a later record with
        // that number returns this same instance.
        identityMap.put(identity, syncedRecoveryMapping);
        return syncedRecoveryMapping;
    }
}
