/*
 * Converts a plain AppUser to and from an Android Parcel for the Parceler ParcelWrapper contract.
 * The data is an identity int, then isAgent as a null flag and value, mobile, name, id as a flag
 * and long, isActive as a flag and value, and token. read must consume exactly what write
 * produces, in that order. A repeated identity resolves to the instance already read rather than a
 * second copy.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppUser$$Parcelable implements Parcelable, ParcelWrapper<AppUser> {

	public static final AppUser$$Parcelable.Creator<AppUser$$Parcelable> CREATOR = new AppUser$$Parcelable.Creator<AppUser$$Parcelable>() {
		@Override
		public AppUser$$Parcelable createFromParcel(Parcel parcel) {
			return new AppUser$$Parcelable(AppUser$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public AppUser$$Parcelable[] newArray(int size) {
			return new AppUser$$Parcelable[size];
		}
	};
	private AppUser appUser;

	public AppUser$$Parcelable(AppUser appUser) {
		this.appUser = appUser;
	}

	/**
	 * Returns the earlier instance for an identity already seen, and throws
	 * ParcelerRuntimeException when that identity is still only reserved, meaning the object loops
	 * back into itself.
	 */
	public static AppUser read(Parcel parcel, IdentityCollection identityCollection) {
		int identity;
		identity = parcel.readInt();
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (AppUser) identityCollection.get(identity);
		}
		int reservation;
		// The new user is registered before its fields are read so that references back to it
		// resolve to this object.
		reservation = identityCollection.reserve();
		AppUser appUser;
		appUser = new AppUser();
		identityCollection.put(reservation, appUser);
		String mobile;
		int isAgentFlag;
		isAgentFlag = parcel.readInt();
		Integer isAgent;
		if (isAgentFlag < 0) {
			isAgent = null;
		} else {
			isAgent = parcel.readInt();
		}
		appUser.isAgent = isAgent;
		mobile = parcel.readString();
		appUser.mobile = mobile;
		String name;
		name = parcel.readString();
		appUser.name = name;
		Long id;
		int idFlag;
		idFlag = parcel.readInt();
		// A negative flag means the id was null; otherwise a long follows. An id of 42 is stored
		// as the int 1 then the long 42.
		if (idFlag < 0) {
			id = null;
		} else {
			id = parcel.readLong();
		}
		appUser.id = id;
		String token;
		int isActiveFlag;
		isActiveFlag = parcel.readInt();
		Integer isActive;
		if (isActiveFlag < 0) {
			isActive = null;
		} else {
			isActive = parcel.readInt();
		}
		appUser.isActive = isActive;
		token = parcel.readString();
		appUser.token = token;
		// Recorded under the parcel's identity so later records with that key reuse this instance.
		identityCollection.put(identity, appUser);
		return appUser;
	}

	public static void write(AppUser appUser, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity;
		identity = identityCollection.getKey(appUser);
		// A user already written with this collection is emitted as its key alone, with no field
		// data.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(appUser));
			Integer isAgent;
			isAgent = appUser.isAgent;
			String mobile;
			if (isAgent == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				int isAgentValue;
				isAgentValue = appUser.isAgent;
				parcel.writeInt(isAgentValue);
			}
			mobile = appUser.mobile;
			parcel.writeString(mobile);
			String name;
			name = appUser.name;
			parcel.writeString(name);
			Long id;
			id = appUser.id;
			if (id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(appUser.id);
			}
			Integer isActive;
			isActive = appUser.isActive;
			// -1 alone encodes null; 1 is followed by the value, matching read's flag check.
			if (isActive == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				int isActiveValue;
				isActiveValue = appUser.isActive;
				parcel.writeInt(isActiveValue);
			}
			String token;
			token = appUser.token;
			parcel.writeString(token);
		}
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
    public AppUser getParcel() {
		return appUser;
	}

	@Override
    public void writeToParcel(Parcel parcel, int flags) {
		// Each top-level write starts a fresh IdentityCollection, so sharing only spans this one
		// parcel.
		write(appUser, parcel, flags, new IdentityCollection());
	}
}
