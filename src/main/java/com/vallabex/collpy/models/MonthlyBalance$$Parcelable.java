/*
 * Writes a MonthlyBalance into an Android Parcel and rebuilds it, so the object can move as a
 * Parcelable. writeToParcel hands the wrapped object to the static write with a new
 * IdentityCollection, and CREATOR.createFromParcel calls read with its own new map. The shared
 * field order is monthlyPigmy, customerType, customerGuid, netBalanceAmount, monthlyPaymentDueDay,
 * loanEmi, yearMonth, customerCode, customerMobileNumber, receivedAmount, customerName. An
 * identity int leads each object, so repeated instances are written once and restored as the same
 * reference.
 */
package com.vallabex.collpy.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MonthlyBalance$$Parcelable
    implements Parcelable, ParcelWrapper<com.vallabex.collpy.models.MonthlyBalance>
{

    /**
     * The MonthlyBalance that getParcel returns and writeToParcel serializes.
     */
    private com.vallabex.collpy.models.MonthlyBalance monthlyBalance$$0;

    public MonthlyBalance$$Parcelable(com.vallabex.collpy.models.MonthlyBalance monthlyBalance$$2) {
        monthlyBalance$$0 = monthlyBalance$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(monthlyBalance$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * This method is static so that a caller can supply its own IdentityCollection and keep
     * identities shared across a larger object graph. A fresh map keeps them local to one parcel.
     */
    public static void write(com.vallabex.collpy.models.MonthlyBalance monthlyBalance$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(monthlyBalance$$1);
        // A key other than -1 means this instance was already written in this pass, so only its
        // number is emitted.
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(monthlyBalance$$1));
            // The nullable Doubles monthlyPigmy, netBalanceAmount, loanEmi and receivedAmount each
            // get a marker: -1 for null, or 1 followed by the double. For monthlyPigmy 250.0, the
            // parcel holds 1, 250.0.
            if ((monthlyBalance$$1 .monthlyPigmy) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(monthlyBalance$$1 .monthlyPigmy);
            }
            // customerType is a primitive int, so it is written bare with no null marker. read
            // takes the next int for it directly.
            parcel$$1 .writeInt(monthlyBalance$$1 .customerType);
            parcel$$1 .writeString(monthlyBalance$$1 .customerGuid);
            if ((monthlyBalance$$1 .netBalanceAmount) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(monthlyBalance$$1 .netBalanceAmount);
            }
            // The nullable Integers monthlyPaymentDueDay and yearMonth use the same -1 or 1 marker
            // before an int.
            if ((monthlyBalance$$1 .monthlyPaymentDueDay) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(monthlyBalance$$1 .monthlyPaymentDueDay);
            }
            if ((monthlyBalance$$1 .loanEmi) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(monthlyBalance$$1 .loanEmi);
            }
            if ((monthlyBalance$$1 .yearMonth) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(monthlyBalance$$1 .yearMonth);
            }
            // Strings are written directly. The Parcel string encoding carries null itself, so
            // these fields need no extra marker.
            parcel$$1 .writeString(monthlyBalance$$1 .customerCode);
            parcel$$1 .writeString(monthlyBalance$$1 .customerMobileNumber);
            if ((monthlyBalance$$1 .receivedAmount) == null) {
                parcel$$1 .writeInt((-1));
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeDouble(monthlyBalance$$1 .receivedAmount);
            }
            parcel$$1 .writeString(monthlyBalance$$1 .customerName);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.vallabex.collpy.models.MonthlyBalance getParcel() {
        return monthlyBalance$$0;
    }

    public static final Parcelable.Creator<MonthlyBalance$$Parcelable> CREATOR = new Parcelable.Creator<MonthlyBalance$$Parcelable>() {


        @Override
        public MonthlyBalance$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            return new MonthlyBalance$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public MonthlyBalance$$Parcelable[] newArray(int size) {
            return new MonthlyBalance$$Parcelable[size] ;
        }
    }
    ;

    /**
     * This method mirrors write step by step. Each marker read decides whether a value follows, so
     * changing the order in only one method corrupts every later field.
     */
    public static com.vallabex.collpy.models.MonthlyBalance read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // An identity that is still reserved cannot be handed out. ParcelerRuntimeException is
            // thrown instead of returning a partly built object.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.vallabex.collpy.models.MonthlyBalance) identityMap$$1 .get(identity$$1));
        } else {
            // The instance is registered under a reservation before any field is read, and it is
            // later stored under its parcel identity.
            int reservation$$0 = identityMap$$1 .reserve();
            com.vallabex.collpy.models.MonthlyBalance monthlyBalance$$3 = new com.vallabex.collpy.models.MonthlyBalance();
            identityMap$$1 .put(reservation$$0, monthlyBalance$$3);
            Double monthlyPigmy$$0;
            // A negative marker gives null and consumes no value. Otherwise the double that
            // follows is read.
            if ((parcel$$4 .readInt())<0) {
                monthlyPigmy$$0 = null;
            } else {
                monthlyPigmy$$0 = parcel$$4 .readDouble();
            }
            monthlyBalance$$3 .monthlyPigmy = monthlyPigmy$$0;
            // This reads the bare int that write produced for customerType, with no marker check.
            monthlyBalance$$3 .customerType = parcel$$4 .readInt();
            monthlyBalance$$3 .customerGuid = parcel$$4 .readString();
            Double netBalanceAmount$$0;
            if ((parcel$$4 .readInt())<0) {
                netBalanceAmount$$0 = null;
            } else {
                netBalanceAmount$$0 = parcel$$4 .readDouble();
            }
            monthlyBalance$$3 .netBalanceAmount = netBalanceAmount$$0;
            Integer monthlyPaymentDueDay$$0;
            if ((parcel$$4 .readInt())<0) {
                monthlyPaymentDueDay$$0 = null;
            } else {
                monthlyPaymentDueDay$$0 = parcel$$4 .readInt();
            }
            monthlyBalance$$3 .monthlyPaymentDueDay = monthlyPaymentDueDay$$0;
            Double loanEmi$$0;
            if ((parcel$$4 .readInt())<0) {
                loanEmi$$0 = null;
            } else {
                loanEmi$$0 = parcel$$4 .readDouble();
            }
            monthlyBalance$$3 .loanEmi = loanEmi$$0;
            Integer yearMonth$$0;
            if ((parcel$$4 .readInt())<0) {
                yearMonth$$0 = null;
            } else {
                yearMonth$$0 = parcel$$4 .readInt();
            }
            monthlyBalance$$3 .yearMonth = yearMonth$$0;
            monthlyBalance$$3 .customerCode = parcel$$4 .readString();
            monthlyBalance$$3 .customerMobileNumber = parcel$$4 .readString();
            Double receivedAmount$$0;
            if ((parcel$$4 .readInt())<0) {
                receivedAmount$$0 = null;
            } else {
                receivedAmount$$0 = parcel$$4 .readDouble();
            }
            monthlyBalance$$3 .receivedAmount = receivedAmount$$0;
            monthlyBalance$$3 .customerName = parcel$$4 .readString();
            // The completed object is stored under the identity from the parcel, so later
            // references by that number return it.
            identityMap$$1 .put(identity$$1, monthlyBalance$$3);
            return monthlyBalance$$3;
        }
    }

}
