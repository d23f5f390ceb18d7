/*
 * Moves a Flavor through an Android Parcel as an identity number, then versionName and
 * versionCode. A shared IdentityCollection lets a repeated Flavor be written as its number alone
 * and read back as the same instance. read must follow write's order.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Flavor$$Parcelable implements Parcelable, ParcelWrapper<Flavor> {

	private Flavor flavor;

	public Flavor$$Parcelable(Flavor flavor) {
		this.flavor = flavor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(flavor, parcel, flags, new IdentityCollection());
	}

	/**
	 * A Flavor already in identityMap is written as its known number alone; otherwise a new number
	 * is written, followed by both fields.
	 */
	public static void write(Flavor flavor, Parcel parcel, int flags,
			IdentityCollection identityMap) {
		int identity = identityMap.getKey(flavor);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(flavor));
			parcel.writeString(flavor.versionName);
			parcel.writeInt(flavor.versionCode);
		}
	}

	@Override
	public Flavor getParcel() {
		return flavor;
	}

	/**
	 * Each rebuild starts a fresh identity map, matching the fresh one that writeToParcel uses.
	 */
	public static final Parcelable.Creator<Flavor$$Parcelable> CREATOR = new Parcelable.Creator<Flavor$$Parcelable>() {
		@Override
		public Flavor$$Parcelable createFromParcel(Parcel parcel) {
			return new Flavor$$Parcelable(read(parcel,
					new IdentityCollection()));
		}

		@Override
		public Flavor$$Parcelable[] newArray(int size) {
			return new Flavor$$Parcelable[size];
		}
	};

	/**
	 * Returns the earlier instance for a known number and throws ParcelerRuntimeException for a
	 * reserved but unfilled one. Otherwise it reads a new Flavor.
	 */
	public static Flavor read(Parcel parcel,
			IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (Flavor) identityMap.get(identity);
		}
		int key = identityMap.reserve();
		Flavor flavor = new Flavor();
		identityMap.put(key, flavor);
		flavor.versionName = parcel.readString();
		flavor.versionCode = parcel.readInt();
		identityMap.put(identity, flavor);
		return flavor;
	}
}
