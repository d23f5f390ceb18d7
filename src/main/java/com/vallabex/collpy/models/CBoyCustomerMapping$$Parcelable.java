/*
 * Moves a CBoyCustomerMapping through an Android Parcel as an identity key followed, for a mapping
 * not yet seen, by customerGuid, the id as a null flag plus a long, and cboyGuid. read must take
 * the values in the same order write puts them. The shared IdentityCollection lets a repeated
 * mapping be written once and read back as one instance.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CBoyCustomerMapping$$Parcelable implements Parcelable, ParcelWrapper<CBoyCustomerMapping> {

	/**
	 * Each parcel read gets its own IdentityCollection.
	 */
	public static final CBoyCustomerMapping$$Parcelable.Creator<CBoyCustomerMapping$$Parcelable> CREATOR = new CBoyCustomerMapping$$Parcelable.Creator<CBoyCustomerMapping$$Parcelable>() {
		@Override
		public CBoyCustomerMapping$$Parcelable createFromParcel(Parcel parcel) {
			return new CBoyCustomerMapping$$Parcelable(CBoyCustomerMapping$$Parcelable.read(parcel,
					new IdentityCollection()));
		}

		@Override
		public CBoyCustomerMapping$$Parcelable[] newArray(int size) {
			return new CBoyCustomerMapping$$Parcelable[size];
		}
	};
	private CBoyCustomerMapping cBoyCustomerMapping;

	public CBoyCustomerMapping$$Parcelable(CBoyCustomerMapping cBoyCustomerMapping) {
		this.cBoyCustomerMapping = cBoyCustomerMapping;
	}

	/**
	 * An identity seen before returns the earlier instance, or throws ParcelerRuntimeException if
	 * that instance is still reserved because it is being built.
	 */
	public static CBoyCustomerMapping read(Parcel parcel, IdentityCollection identityCollection) {
		int identity;
		identity = parcel.readInt();
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (CBoyCustomerMapping) identityCollection.get(identity);
		}
		int reservation;
		// The empty mapping is registered before its fields are read so back-references resolve to
		// it.
		reservation = identityCollection.reserve();
		CBoyCustomerMapping cBoyCustomerMapping;
		cBoyCustomerMapping = new CBoyCustomerMapping();
		identityCollection.put(reservation, cBoyCustomerMapping);
		String customerGuid;
		customerGuid = parcel.readString();
		cBoyCustomerMapping.customerGuid = customerGuid;
		Long id;
		int idFlag;
		idFlag = parcel.readInt();
		// A negative flag means a null id, and any other flag is followed by the long. For
		// example, -1 gives null, while 1 then 7 gives 7.
		if (idFlag < 0) {
			id = null;
		} else {
			id = parcel.readLong();
		}
		cBoyCustomerMapping.id = id;
		String cboyGuid;
		cboyGuid = parcel.readString();
		cBoyCustomerMapping.cboyGuid = cboyGuid;
		// Stores the mapping under the identity read, for reuse by later records with that key.
		identityCollection.put(identity, cBoyCustomerMapping);
		return cBoyCustomerMapping;
	}

	public static void write(CBoyCustomerMapping cBoyCustomerMapping, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity;
		identity = identityCollection.getKey(cBoyCustomerMapping);
		// A mapping already written with this collection becomes just its key.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(cBoyCustomerMapping));
			String customerGuid;
			customerGuid = cBoyCustomerMapping.customerGuid;
			parcel.writeString(customerGuid);
			Long id;
			id = cBoyCustomerMapping.id;
			// Writes -1 for a null id, or 1 followed by the long, which read's negative check
			// decodes.
			if (id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(cBoyCustomerMapping.id);
			}
			String cboyGuid;
			cboyGuid = cBoyCustomerMapping.cboyGuid;
			parcel.writeString(cboyGuid);
		}
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
    public CBoyCustomerMapping getParcel() {
		return cBoyCustomerMapping;
	}

	@Override
    public void writeToParcel(Parcel parcel, int flags) {
		// A fresh IdentityCollection per top-level write limits sharing to this parcel.
		write(cBoyCustomerMapping, parcel, flags, new IdentityCollection());
	}
}
