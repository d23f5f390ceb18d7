/*
 * Moves a Profile through an Android Parcel. The static write lays down an identity key and then
 * every field in a fixed order, and the static read consumes the same sequence to fill a new
 * Profile. writeToParcel and CREATOR.createFromParcel are the entry points. Each creates a fresh
 * IdentityCollection that write or read uses to recognise an instance already handled in that
 * pass. The wrapper's only state is the Profile reference passed to the constructor and returned
 * by getParcel.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.Profile>
{

    private com.vallabex.collpy.models.Profile profile$$0;

    public final static Parcelable.Creator<Profile$$Parcelable> CREATOR = new Creator<Profile$$Parcelable>() {


        @Override
        public Profile$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Profile$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Profile$$Parcelable[] newArray(int size) {
            return new Profile$$Parcelable[size] ;
        }

    }
    ;

    public Profile$$Parcelable(com.vallabex.collpy.models.Profile profile$$2) {
        profile$$0 = profile$$2 ;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(profile$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.vallabex.collpy.models.Profile profile$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // getKey yields -1 for a profile not yet written. A repeat instance is sent as its key
        // alone.
        int identity$$1 = identityMap$$0 .getKey(profile$$1);
        if (identity$$1 != -1) {
            parcel$$0 .writeInt(identity$$1);
        } else {
            // put assigns the key, which goes first so that read can match it against its own map.
            parcel$$0 .writeInt(identityMap$$0 .put(profile$$1));
            // Strings, including the token fields, go out exactly as held, and a null string comes
            // back as null.
            parcel$$0 .writeString(profile$$1 .mobileNumber);
            parcel$$0 .writeString(profile$$1 .clientToken);
            parcel$$0 .writeString(profile$$1 .paymentRefNumber);
            // hasApproval and isAdmin each take one int, 1 for true and 0 for false.
            parcel$$0 .writeInt(profile$$1 .hasApproval ? 1 : 0);
            parcel$$0 .writeInt(profile$$1 .isAdmin ? 1 : 0);
            parcel$$0 .writeString(profile$$1 .propName);
            parcel$$0 .writeString(profile$$1 .maxCustomersLimit);
            parcel$$0 .writeString(profile$$1 .expiryDate);
            parcel$$0 .writeString(profile$$1 .uniqueProfileId);
            // amountPaid and cashBack are Integers, written as -1 alone for null or as 1 followed
            // by the int. For amountPaid = 500 the parcel gets 1, 500; for null it gets -1.
            if (profile$$1 .amountPaid == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(profile$$1 .amountPaid);
            }
            parcel$$0 .writeString(profile$$1 .pinCode);
            parcel$$0 .writeString(profile$$1 .firmName);
            // id is a Long, so its value after the marker 1 takes a long slot rather than an int.
            if (profile$$1 .id == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeLong(profile$$1 .id);
            }
            parcel$$0 .writeString(profile$$1 .place);
            parcel$$0 .writeString(profile$$1 .activationDate);
            parcel$$0 .writeString(profile$$1 .serverToken);
            if (profile$$1 .cashBack == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(1);
                parcel$$0 .writeInt(profile$$1 .cashBack);
            }
            parcel$$0 .writeString(profile$$1 .email);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.vallabex.collpy.models.Profile getParcel() {
        return profile$$0;
    }

    public static com.vallabex.collpy.models.Profile read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$1 .readInt();
        // A key seen before returns the profile built for it. If that key is still reserved, the
        // profile is unfinished and read throws.
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.vallabex.collpy.models.Profile) identityMap$$1 .get(identity$$0);
        }
        // The new profile is held under a reserved id while its fields are read, then recorded
        // under the parcel's key.
        int tempId$$0 = identityMap$$1 .reserve();
        com.vallabex.collpy.models.Profile profile$$3 = new com.vallabex.collpy.models.Profile();
        identityMap$$1 .put(tempId$$0, profile$$3);
        profile$$3 .mobileNumber = parcel$$1 .readString();
        profile$$3 .clientToken = parcel$$1 .readString();
        profile$$3 .paymentRefNumber = parcel$$1 .readString();
        // Only 1 restores true, matching the 1/0 that write emits.
        profile$$3 .hasApproval = parcel$$1 .readInt() == 1;
        profile$$3 .isAdmin = parcel$$1 .readInt() == 1;
        profile$$3 .propName = parcel$$1 .readString();
        profile$$3 .maxCustomersLimit = parcel$$1 .readString();
        profile$$3 .expiryDate = parcel$$1 .readString();
        profile$$3 .uniqueProfileId = parcel$$1 .readString();
        // A negative marker means null and no value follows. Reading in any order other than
        // write's would misalign every field after it.
        int int$$17 = parcel$$1 .readInt();
        profile$$3 .amountPaid = (int$$17 < 0)?null:parcel$$1 .readInt();
        profile$$3 .pinCode = parcel$$1 .readString();
        profile$$3 .firmName = parcel$$1 .readString();
        int int$$18 = parcel$$1 .readInt();
        profile$$3 .id = (int$$18 < 0)?null:parcel$$1 .readLong();
        profile$$3 .place = parcel$$1 .readString();
        profile$$3 .activationDate = parcel$$1 .readString();
        profile$$3 .serverToken = parcel$$1 .readString();
        int int$$19 = parcel$$1 .readInt();
        profile$$3 .cashBack = (int$$19 < 0)?null:parcel$$1 .readInt();
        profile$$3 .email = parcel$$1 .readString();
        identityMap$$1 .put(identity$$0, profile$$3);
        return profile$$3;
    }

}
