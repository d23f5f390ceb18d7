/*
 * Serializes a LoanRecovery into an Android Parcel and rebuilds it, so it can be passed as a
 * Parcelable. writeToParcel runs the static write with a new IdentityCollection, and
 * CREATOR.createFromParcel calls read with another new one. The wire order is recoveryGuid,
 * isSynced, customerGuid, nowRecoveredAmount, isPartPayment, yearMonth, reversedRecoveryGuid,
 * receiverToken, loanAmount, recoveredAmount, emiAmount, balance, myType, dateKey, customerId,
 * recoveryDate, isSelected, id, timestamp. Adding or moving a field means changing write and read
 * together. An identity int comes before each object, so a repeated instance costs one int and is
 * restored as the same reference.
 */
package com.vallabex.collpy.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoanRecovery$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.LoanRecovery>
{

    /**
     * Holds the LoanRecovery that getParcel returns and writeToParcel serializes.
     */
    private com.vallabex.collpy.models.LoanRecovery loanRecovery$$0;

    public LoanRecovery$$Parcelable(com.vallabex.collpy.models.LoanRecovery loanRecovery$$2) {
        loanRecovery$$0 = loanRecovery$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(loanRecovery$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * This method is static so that another writer can share its IdentityCollection. Then one
     * LoanRecovery reached twice in a graph is written once and referred to by number afterwards.
     */
    public static void write(com.vallabex.collpy.models.LoanRecovery loanRecovery$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(loanRecovery$$1);
        // -1 from getKey means the instance has not been written yet. Any other key is written
        // alone, and the fields are skipped.
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(loanRecovery$$1));
            parcel$$1 .writeString(loanRecovery$$1 .recoveryGuid);
            // isSynced is a nullable Integer, so it is written as -1, or as 1 followed by its int
            // value. For isSynced 0, the parcel gets 1, 0, which read returns as 0, not null.
            if ((loanRecovery$$1 .isSynced) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(loanRecovery$$1 .isSynced);
            }
            parcel$$1 .writeString(loanRecovery$$1 .customerGuid);
            parcel$$1 .writeFloat(loanRecovery$$1 .nowRecoveredAmount);
            // The primitive booleans isPartPayment and isSelected go out as 1 or 0 with no null
            // marker.
            parcel$$1 .writeInt(((loanRecovery$$1 .isPartPayment)?1 :0));
            if ((loanRecovery$$1 .yearMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(loanRecovery$$1 .yearMonth);
            }
            parcel$$1 .writeString(loanRecovery$$1 .reversedRecoveryGuid);
            parcel$$1 .writeString(loanRecovery$$1 .receiverToken);
            // loanAmount, recoveredAmount, balance and nowRecoveredAmount are primitive floats,
            // written directly with no marker, so they can never be null on either side.
            parcel$$1 .writeFloat(loanRecovery$$1 .loanAmount);
            parcel$$1 .writeFloat(loanRecovery$$1 .recoveredAmount);
            if ((loanRecovery$$1 .emiAmount) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(loanRecovery$$1 .emiAmount);
            }
            parcel$$1 .writeFloat(loanRecovery$$1 .balance);
            // myType is written like any other string. read assigns it back, so the receiver sees
            // the sender's value, null included, and not its own field default.
            parcel$$1 .writeString(loanRecovery$$1 .myType);
            // The Long fields dateKey, customerId, id and timestamp each use the -1 or 1 marker
            // before an 8-byte long.
            if ((loanRecovery$$1 .dateKey) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(loanRecovery$$1 .dateKey);
            }
            if ((loanRecovery$$1 .customerId) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(loanRecovery$$1 .customerId);
            }
            parcel$$1 .writeString(loanRecovery$$1 .recoveryDate);
            parcel$$1 .writeInt(((loanRecovery$$1 .isSelected)?1 :0));
            if ((loanRecovery$$1 .id) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(loanRecovery$$1 .id);
            }
            if ((loanRecovery$$1 .timestamp) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(loanRecovery$$1 .timestamp);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.vallabex.collpy.models.LoanRecovery getParcel() {
        return loanRecovery$$0;
    }

    public static final Parcelable.Creator<LoanRecovery$$Parcelable> CREATOR = new Parcelable.Creator<LoanRecovery$$Parcelable>() {


        @Override
        public LoanRecovery$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            return new LoanRecovery$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public LoanRecovery$$Parcelable[] newArray(int size) {
            return new LoanRecovery$$Parcelable[size] ;
        }
    }
    ;

    /**
     * This method reads values in the same order write emitted them. Each readInt marker decides
     * whether the next value is present, so a single mismatch misaligns the rest of the parcel.
     */
    public static com.vallabex.collpy.models.LoanRecovery read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A lookup that reaches an identity still marked as reserved throws
            // ParcelerRuntimeException instead of returning an unfinished object.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.vallabex.collpy.models.LoanRecovery) identityMap$$1 .get(identity$$1));
        } else {
            // The new instance is placed in a reserved slot before any field is read, so an
            // identity lookup during reading finds the object rather than nothing.
            int reservation$$0 = identityMap$$1 .reserve();
            com.vallabex.collpy.models.LoanRecovery loanRecovery$$3 = new com.vallabex.collpy.models.LoanRecovery();
            identityMap$$1 .put(reservation$$0, loanRecovery$$3);
            loanRecovery$$3 .recoveryGuid = parcel$$4 .readString();
            Integer isSynced$$0;
            // Any negative marker yields null. write uses -1 for null and 1 otherwise.
            if ((parcel$$4 .readInt())<0) {
                isSynced$$0 = null;
            } else {
                isSynced$$0 = parcel$$4 .readInt();
            }
            loanRecovery$$3 .isSynced = isSynced$$0;
            loanRecovery$$3 .customerGuid = parcel$$4 .readString();
            loanRecovery$$3 .nowRecoveredAmount = parcel$$4 .readFloat();
            // Only an exact 1 reads back as true, so the 1 or 0 written by write round-trips.
            loanRecovery$$3 .isPartPayment = (parcel$$4 .readInt() == 1);
            Integer yearMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                yearMonth$$0 = null;
            } else {
                yearMonth$$0 = parcel$$4 .readInt();
            }
            loanRecovery$$3 .yearMonth = yearMonth$$0;
            loanRecovery$$3 .reversedRecoveryGuid = parcel$$4 .readString();
            loanRecovery$$3 .receiverToken = parcel$$4 .readString();
            loanRecovery$$3 .loanAmount = parcel$$4 .readFloat();
            loanRecovery$$3 .recoveredAmount = parcel$$4 .readFloat();
            Double emiAmount$$0;
            if ((parcel$$4 .readInt())<0) {
                emiAmount$$0 = null;
            } else {
                emiAmount$$0 = parcel$$4 .readDouble();
            }
            loanRecovery$$3 .emiAmount = emiAmount$$0;
            loanRecovery$$3 .balance = parcel$$4 .readFloat();
            loanRecovery$$3 .myType = parcel$$4 .readString();
            Long dateKey$$0;
            if ((parcel$$4 .readInt())<0) {
                dateKey$$0 = null;
            } else {
                dateKey$$0 = parcel$$4 .readLong();
            }
            loanRecovery$$3 .dateKey = dateKey$$0;
            Long customerId$$0;
            if ((parcel$$4 .readInt())<0) {
                customerId$$0 = null;
            } else {
                customerId$$0 = parcel$$4 .readLong();
            }
            loanRecovery$$3 .customerId = customerId$$0;
            loanRecovery$$3 .recoveryDate = parcel$$4 .readString();
            loanRecovery$$3 .isSelected = (parcel$$4 .readInt() == 1);
            Long id$$0;
            if ((parcel$$4 .readInt())<0) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$4 .readLong();
            }
            loanRecovery$$3 .id = id$$0;
            Long timestamp$$0;
            if ((parcel$$4 .readInt())<0) {
                timestamp$$0 = null;
            } else {
                timestamp$$0 = parcel$$4 .readLong();
            }
            loanRecovery$$3 .timestamp = timestamp$$0;
            // The result is recorded under the identity number from the parcel, so later
            // identity-only entries with that number resolve to this object.
            identityMap$$1 .put(identity$$1, loanRecovery$$3);
            return loanRecovery$$3;
        }
    }

}
