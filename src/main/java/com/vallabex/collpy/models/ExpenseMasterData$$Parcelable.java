/*
 * Moves an ExpenseMasterData through an Android Parcel as an identity number followed by its
 * expense list. The list field is private, so it is fetched and set through InjectionUtil by the
 * name "expenseMasterList". Each element goes to ExpenseMaster$$Parcelable with the same
 * IdentityCollection, so an entry listed twice is sent once and comes back as one shared instance.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExpenseMasterData$$Parcelable implements Parcelable,
		ParcelWrapper<ExpenseMasterData> {

	private ExpenseMasterData expenseMasterData;

	public ExpenseMasterData$$Parcelable(ExpenseMasterData expenseMasterData) {
		this.expenseMasterData = expenseMasterData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(expenseMasterData, parcel, flags, new IdentityCollection());
	}

	public static void write(ExpenseMasterData expenseMasterData,
			Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(expenseMasterData);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(expenseMasterData));
			// A null list writes only -1. Otherwise its size is written and then each element, so
			// an empty list writes 0 and reads back empty rather than null.
			if (InjectionUtil.getField(new InjectionUtil.GenericType<List<ExpenseMaster>>(),
					ExpenseMasterData.class, expenseMasterData,
					"expenseMasterList") == null) {
				parcel.writeInt(-1);
			} else {
				// The size written must equal the number of elements that follow, since read
				// trusts it to know how many entries to take.
				parcel
						.writeInt(((List) InjectionUtil.getField(
								new InjectionUtil.GenericType<List<ExpenseMaster>>(),
								ExpenseMasterData.class,
								expenseMasterData, "expenseMasterList"))
								.size());
				for (ExpenseMaster expenseMaster : (List<ExpenseMaster>) InjectionUtil
						.getField(new InjectionUtil.GenericType<List<ExpenseMaster>>(),
								ExpenseMasterData.class, expenseMasterData,
								"expenseMasterList")) {
					ExpenseMaster$$Parcelable.write(expenseMaster, parcel,
							flags, identityMap);
				}
			}
		}
	}

	@Override
	public ExpenseMasterData getParcel() {
		return expenseMasterData;
	}

	public static final Parcelable.Creator<ExpenseMasterData$$Parcelable> CREATOR = new Parcelable.Creator<ExpenseMasterData$$Parcelable>() {
		@Override
		public ExpenseMasterData$$Parcelable createFromParcel(Parcel parcel) {
			return new ExpenseMasterData$$Parcelable(read(parcel,
					new IdentityCollection()));
		}

		@Override
		public ExpenseMasterData$$Parcelable[] newArray(int size) {
			return new ExpenseMasterData$$Parcelable[size];
		}
	};

	/**
	 * Mirrors write: it returns the earlier instance for a known identity number and throws
	 * ParcelerRuntimeException for one that is reserved but unfilled. Otherwise it reads the size
	 * and then that many entries.
	 */
	public static ExpenseMasterData read(Parcel parcel,
			IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ExpenseMasterData) identityMap.get(identity);
		}
		int key = identityMap.reserve();
		ExpenseMasterData expenseMasterData = new ExpenseMasterData();
		// Registered before the entries are read, and again under the read identity number at the
		// end.
		identityMap.put(key, expenseMasterData);
		List<ExpenseMaster> expenseMasterList;
		int size = parcel.readInt();
		// Any negative size means the list was null.
		if (size < 0) {
			expenseMasterList = null;
		} else {
			expenseMasterList = new ArrayList<ExpenseMaster>(size);
			for (int i = 0; i < size; i++) {
				ExpenseMaster expenseMaster = ExpenseMaster$$Parcelable
						.read(parcel, identityMap);
				expenseMasterList.add(expenseMaster);
			}
		}
		InjectionUtil.setField(ExpenseMasterData.class, expenseMasterData,
				"expenseMasterList", (List<ExpenseMaster>) expenseMasterList);
		identityMap.put(identity, expenseMasterData);
		return expenseMasterData;
	}
}
