/*
 * Moves a CustomerActivation through an Android Parcel as an identity number followed by its GUID,
 * optional id and two date strings. The static write and read share an IdentityCollection, so an
 * activation that appears twice in one parcel is written once and comes back as one instance. read
 * must take values in the same order write puts them.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CustomerActivation$$Parcelable implements Parcelable,
		ParcelWrapper<CustomerActivation> {

	private CustomerActivation customerActivation;

	public CustomerActivation$$Parcelable(
			CustomerActivation customerActivation) {
		this.customerActivation = customerActivation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(customerActivation, parcel, flags,
				new IdentityCollection());
	}

	/**
	 * An activation already in identityMap is written as its number alone; otherwise its new
	 * number comes before the four fields.
	 */
	public static void write(CustomerActivation customerActivation,
			Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(customerActivation);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(customerActivation));
			parcel.writeString(customerActivation.customerGuid);
			// A null id writes only -1, while a present id writes 1 and then the long; for
			// example, id 42 gives 1, 42.
			if (customerActivation.id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(customerActivation.id);
			}
			parcel.writeString(customerActivation.activationDate);
			parcel.writeString(customerActivation.deActivationDate);
		}
	}

	@Override
	public CustomerActivation getParcel() {
		return customerActivation;
	}

	public static final Parcelable.Creator<CustomerActivation$$Parcelable> CREATOR = new Parcelable.Creator<CustomerActivation$$Parcelable>() {
		@Override
		public CustomerActivation$$Parcelable createFromParcel(Parcel parcel) {
			return new CustomerActivation$$Parcelable(read(parcel,
					new IdentityCollection()));
		}

		@Override
		public CustomerActivation$$Parcelable[] newArray(int size) {
			return new CustomerActivation$$Parcelable[size];
		}
	};

	/**
	 * Returns the instance already read for a known identity number, and throws
	 * ParcelerRuntimeException if that number's slot is reserved but unfilled. Otherwise it
	 * registers a new activation and fills it from the next values in write's order.
	 */
	public static CustomerActivation read(Parcel parcel,
			IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (CustomerActivation) identityMap.get(identity);
		}
		int key = identityMap.reserve();
		CustomerActivation customerActivation = new CustomerActivation();
		identityMap.put(key, customerActivation);
		customerActivation.customerGuid = parcel.readString();
		Long id;
		int idFlag = parcel.readInt();
		if (idFlag < 0) {
			id = null;
		} else {
			id = parcel.readLong();
		}
		customerActivation.id = id;
		customerActivation.activationDate = parcel.readString();
		customerActivation.deActivationDate = parcel.readString();
		identityMap.put(identity, customerActivation);
		return customerActivation;
	}
}
