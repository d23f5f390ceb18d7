/*
 * Copies a Loan into an Android Parcel and rebuilds it on the other side, so a Loan can go
 * wherever a Parcelable is expected. The wrapper holds one Loan. writeToParcel passes it to the
 * static write with a fresh IdentityCollection, and CREATOR.createFromParcel undoes this through
 * read. write and read must visit the fields in the same order: customerGuid, emiAmount,
 * startMonth, id, endMonth, isActive, loanAmount. Each object starts with an identity int, so an
 * instance already written in the same pass is sent as that int alone and comes back as the same
 * reference.
 */
package com.vallabex.collpy.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Loan$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.Loan>
{

    /**
     * The wrapped Loan. getParcel returns it as given and writeToParcel serializes it.
     */
    private com.vallabex.collpy.models.Loan loan$$0;

    public Loan$$Parcelable(com.vallabex.collpy.models.Loan loan$$2) {
        loan$$0 = loan$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(loan$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * This method is static so that other writers can pass their own IdentityCollection and share
     * identity numbers across one object graph. The fresh map from writeToParcel limits identities
     * to a single parcel.
     */
    public static void write(com.vallabex.collpy.models.Loan loan$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(loan$$1);
        // getKey gives -1 for an instance not yet written in this pass. Any other value means only
        // the number is written, and read resolves it to the earlier object.
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(loan$$1));
            parcel$$1 .writeString(loan$$1 .customerGuid);
            // Each nullable boxed field gets a marker int first: -1 for null, or 1 followed by the
            // value. For emiAmount null and startMonth 5, the parcel holds -1, then 1, 5.
            if ((loan$$1 .emiAmount) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(loan$$1 .emiAmount);
            }
            if ((loan$$1 .startMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(loan$$1 .startMonth);
            }
            if ((loan$$1 .id) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(loan$$1 .id);
            }
            if ((loan$$1 .endMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(loan$$1 .endMonth);
            }
            // The primitive boolean is stored as 1 or 0 with no marker, and read turns it back
            // with == 1.
            parcel$$1 .writeInt(((loan$$1 .isActive)?1 :0));
            parcel$$1 .writeFloat(loan$$1 .loanAmount);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.vallabex.collpy.models.Loan getParcel() {
        return loan$$0;
    }

    public static final Parcelable.Creator<Loan$$Parcelable> CREATOR = new Parcelable.Creator<Loan$$Parcelable>() {


        @Override
        public Loan$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            return new Loan$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public Loan$$Parcelable[] newArray(int size) {
            return new Loan$$Parcelable[size] ;
        }
    }
    ;

    /**
     * This method reads exactly what write produced, in the same order. A parcel written for
     * another type, or with a different field order, would shift every later value.
     */
    public static com.vallabex.collpy.models.Loan read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.vallabex.collpy.models.Loan) identityMap$$1 .get(identity$$1));
        } else {
            // The new Loan is registered under a reserved slot before its fields are read, and
            // ParcelerRuntimeException is raised when a lookup lands on an identity that is still
            // reserved.
            int reservation$$0 = identityMap$$1 .reserve();
            com.vallabex.collpy.models.Loan loan$$3 = new com.vallabex.collpy.models.Loan();
            identityMap$$1 .put(reservation$$0, loan$$3);
            loan$$3 .customerGuid = parcel$$4 .readString();
            Double emiAmount$$0;
            // Any negative marker means null. write only ever emits -1 or 1.
            if ((parcel$$4 .readInt())<0) {
                emiAmount$$0 = null;
            } else {
                emiAmount$$0 = parcel$$4 .readDouble();
            }
            loan$$3 .emiAmount = emiAmount$$0;
            Integer startMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                startMonth$$0 = null;
            } else {
                startMonth$$0 = parcel$$4 .readInt();
            }
            loan$$3 .startMonth = startMonth$$0;
            Long id$$0;
            if ((parcel$$4 .readInt())<0) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$4 .readLong();
            }
            loan$$3 .id = id$$0;
            Integer endMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                endMonth$$0 = null;
            } else {
                endMonth$$0 = parcel$$4 .readInt();
            }
            loan$$3 .endMonth = endMonth$$0;
            loan$$3 .isActive = (parcel$$4 .readInt() == 1);
            loan$$3 .loanAmount = parcel$$4 .readFloat();
            // The finished Loan is stored under the identity read from the parcel, so a later
            // identity-only entry with that number returns this same object.
            identityMap$$1 .put(identity$$1, loan$$3);
            return loan$$3;
        }
    }

}
