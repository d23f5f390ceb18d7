/*
 * Moves an ExpenseMaster through an Android Parcel as an identity number, then guid, id, isActive
 * and expenseName in that order. ExpenseMaster keeps these fields private, so both directions
 * reach them through InjectionUtil by field name. Renaming a field in ExpenseMaster is therefore
 * not caught by the compiler and would break both write and read. A shared IdentityCollection
 * turns a second occurrence of the same object into just its number.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExpenseMaster$$Parcelable implements Parcelable,
		ParcelWrapper<ExpenseMaster> {

	private ExpenseMaster expenseMaster;

	public ExpenseMaster$$Parcelable(ExpenseMaster expenseMaster) {
		this.expenseMaster = expenseMaster;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(expenseMaster, parcel, flags, new IdentityCollection());
	}

	public static void write(ExpenseMaster expenseMaster, Parcel parcel,
			int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(expenseMaster);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(expenseMaster));
			// id and isActive are primitives, so unlike the boxed numbers in other wrappers they
			// are written without a null flag.
			parcel.writeString(InjectionUtil.getField(String.class,
					ExpenseMaster.class, expenseMaster, "guid"));
			parcel.writeLong(InjectionUtil.getField(long.class,
					ExpenseMaster.class, expenseMaster, "id"));
			parcel.writeInt(InjectionUtil.getField(int.class, ExpenseMaster.class,
					expenseMaster, "isActive"));
			parcel.writeString(InjectionUtil.getField(String.class,
					ExpenseMaster.class, expenseMaster, "expenseName"));
		}
	}

	@Override
	public ExpenseMaster getParcel() {
		return expenseMaster;
	}

	public static final Parcelable.Creator<ExpenseMaster$$Parcelable> CREATOR = new Parcelable.Creator<ExpenseMaster$$Parcelable>() {
		@Override
		public ExpenseMaster$$Parcelable createFromParcel(Parcel parcel) {
			return new ExpenseMaster$$Parcelable(read(parcel,
					new IdentityCollection()));
		}

		@Override
		public ExpenseMaster$$Parcelable[] newArray(int size) {
			return new ExpenseMaster$$Parcelable[size];
		}
	};

	/**
	 * Reads values in write's order. A known identity number returns the earlier instance, and a
	 * reserved but unfilled one throws ParcelerRuntimeException.
	 */
	public static ExpenseMaster read(Parcel parcel,
			IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ExpenseMaster) identityMap.get(identity);
		}
		int key = identityMap.reserve();
		ExpenseMaster expenseMaster = new ExpenseMaster();
		// Registered before its fields are set, and again under the read identity number at the
		// end.
		identityMap.put(key, expenseMaster);
		InjectionUtil.setField(ExpenseMaster.class, expenseMaster, "guid",
				(String) parcel.readString());
		InjectionUtil.setField(ExpenseMaster.class, expenseMaster, "id",
				(long) parcel.readLong());
		InjectionUtil.setField(ExpenseMaster.class, expenseMaster, "isActive",
				(int) parcel.readInt());
		InjectionUtil.setField(ExpenseMaster.class, expenseMaster, "expenseName",
				(String) parcel.readString());
		identityMap.put(identity, expenseMaster);
		return expenseMaster;
	}
}
