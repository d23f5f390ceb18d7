/*
 * Copies a Pigmy into an Android Parcel and rebuilds it, so it can travel as a Parcelable.
 * writeToParcel calls the static write with a fresh IdentityCollection, and
 * CREATOR.createFromParcel calls read with another one. Both methods follow one order:
 * customerGuid, pigmyAmount, startMonth, myType, id, endMonth, isActive. Each object is prefixed
 * by an identity int, so an instance seen earlier in the same pass is written as that number only
 * and comes back as the same reference.
 */
package com.vallabex.collpy.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Pigmy$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.Pigmy>
{

    /**
     * The wrapped Pigmy, returned by getParcel and serialized by writeToParcel.
     */
    private com.vallabex.collpy.models.Pigmy pigmy$$0;

    public Pigmy$$Parcelable(com.vallabex.collpy.models.Pigmy pigmy$$2) {
        pigmy$$0 = pigmy$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(pigmy$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * This method is static so that another writer can pass its IdentityCollection and share
     * identities across one object graph.
     */
    public static void write(com.vallabex.collpy.models.Pigmy pigmy$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(pigmy$$1);
        // getKey returns -1 for an instance that has not been written yet. Otherwise only the
        // identity is written.
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(pigmy$$1));
            parcel$$1 .writeString(pigmy$$1 .customerGuid);
            // Nullable boxed fields are preceded by -1 for null, or by 1 and then the value. For
            // pigmyAmount 100.0 and endMonth null, the parcel holds 1, 100.0 for the first and -1
            // for the second.
            if ((pigmy$$1 .pigmyAmount) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(pigmy$$1 .pigmyAmount);
            }
            if ((pigmy$$1 .startMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(pigmy$$1 .startMonth);
            }
            // myType is written as sent. read assigns it back, overriding the "Pigmy" default of
            // the new instance.
            parcel$$1 .writeString(pigmy$$1 .myType);
            if ((pigmy$$1 .id) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(pigmy$$1 .id);
            }
            if ((pigmy$$1 .endMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(pigmy$$1 .endMonth);
            }
            // isActive is written as 1 or 0, and read accepts only 1 as true.
            parcel$$1 .writeInt(((pigmy$$1 .isActive)?1 :0));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.vallabex.collpy.models.Pigmy getParcel() {
        return pigmy$$0;
    }

    public static final Parcelable.Creator<Pigmy$$Parcelable> CREATOR = new Parcelable.Creator<Pigmy$$Parcelable>() {


        @Override
        public Pigmy$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            return new Pigmy$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public Pigmy$$Parcelable[] newArray(int size) {
            return new Pigmy$$Parcelable[size] ;
        }
    }
    ;

    /**
     * This method reads in exactly the order write used. The markers decide whether a value
     * follows, so any mismatch shifts every later field.
     */
    public static com.vallabex.collpy.models.Pigmy read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reference to an identity that is still reserved raises ParcelerRuntimeException
            // rather than returning an unfinished Pigmy.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.vallabex.collpy.models.Pigmy) identityMap$$1 .get(identity$$1));
        } else {
            // The new Pigmy is registered under a reservation before its fields are read, then
            // stored under its parcel identity once complete.
            int reservation$$0 = identityMap$$1 .reserve();
            com.vallabex.collpy.models.Pigmy pigmy$$3 = new com.vallabex.collpy.models.Pigmy();
            identityMap$$1 .put(reservation$$0, pigmy$$3);
            pigmy$$3 .customerGuid = parcel$$4 .readString();
            Double pigmyAmount$$0;
            if ((parcel$$4 .readInt())<0) {
                pigmyAmount$$0 = null;
            } else {
                pigmyAmount$$0 = parcel$$4 .readDouble();
            }
            pigmy$$3 .pigmyAmount = pigmyAmount$$0;
            Integer startMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                startMonth$$0 = null;
            } else {
                startMonth$$0 = parcel$$4 .readInt();
            }
            pigmy$$3 .startMonth = startMonth$$0;
            pigmy$$3 .myType = parcel$$4 .readString();
            Long id$$0;
            if ((parcel$$4 .readInt())<0) {
                id$$0 = null;
            } else {
                id$$0 = parcel$$4 .readLong();
            }
            pigmy$$3 .id = id$$0;
            Integer endMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                endMonth$$0 = null;
            } else {
                endMonth$$0 = parcel$$4 .readInt();
            }
            pigmy$$3 .endMonth = endMonth$$0;
            pigmy$$3 .isActive = (parcel$$4 .readInt() == 1);
            // Storing the object under the parcel identity lets later identity-only entries
            // resolve to this same Pigmy.
            identityMap$$1 .put(identity$$1, pigmy$$3);
            return pigmy$$3;
        }
    }

}
