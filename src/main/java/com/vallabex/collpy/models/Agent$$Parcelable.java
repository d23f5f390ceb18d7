/*
 * Converts an Agent to and from an Android Parcel through the Parceler ParcelWrapper contract.
 * write emits an identity key. For an instance not seen before, it then writes the fields in a
 * fixed order: the latest settlement through Settlement$$Parcelable, the pigmy receipt and loan
 * recovery lists as a count followed by each element, then the inherited AppUser fields in the
 * same order AppUser$$Parcelable uses. read consumes exactly that sequence, so the two methods
 * must change together. One IdentityCollection is passed through all nested readers or writers, so
 * an object that appears twice is written once and comes back as a single shared instance.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Agent$$Parcelable implements Parcelable, ParcelWrapper<Agent> {

	/**
	 * Each parcel read starts with a fresh IdentityCollection, so shared-instance tracking never
	 * carries over between separate parcels.
	 */
	public static final Agent$$Parcelable.Creator<Agent$$Parcelable> CREATOR = new Agent$$Parcelable.Creator<Agent$$Parcelable>() {
		@Override
		public Agent$$Parcelable createFromParcel(Parcel parcel) {
			return new Agent$$Parcelable(Agent$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public Agent$$Parcelable[] newArray(int size) {
			return new Agent$$Parcelable[size];
		}
	};
	private Agent agent;

	public Agent$$Parcelable(Agent agent) {
		this.agent = agent;
	}

	/**
	 * If the identity was already read, the earlier instance is returned without consuming more
	 * data. A match that is still reserved means the object refers back into its own construction,
	 * and that is reported as a ParcelerRuntimeException.
	 */
	public static Agent read(Parcel parcel, IdentityCollection identityCollection) {
		int identity;
		identity = parcel.readInt();
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			return (Agent) identityCollection.get(identity);
		}
		int reservation;
		// The empty agent is registered before its fields are read, so nested records that point
		// back to it can be resolved to this same object.
		reservation = identityCollection.reserve();
		Agent agent;
		agent = new Agent();
		identityCollection.put(reservation, agent);
		Settlement latestSettlement;
		latestSettlement = Settlement$$Parcelable.read(parcel, identityCollection);
		agent.latestSettlement = latestSettlement;
		int pigmyReceiptCount;
		pigmyReceiptCount = parcel.readInt();
		List<PigmyReceipt> pigmyReceiptList;
		// A negative count marks a list written as null, while zero gives an empty list, so null
		// and empty stay distinct across the round trip.
		if (pigmyReceiptCount < 0) {
			pigmyReceiptList = null;
		} else {
			pigmyReceiptList = new ArrayList<PigmyReceipt>(pigmyReceiptCount);
			for (int index = 0; index < pigmyReceiptCount; index++) {
				PigmyReceipt pigmyReceipt;
				pigmyReceipt = PigmyReceipt$$Parcelable.read(parcel, identityCollection);
				pigmyReceiptList.add(pigmyReceipt);
			}
		}
		agent.pigmyReceiptList = pigmyReceiptList;
		int loanRecoveryCount;
		loanRecoveryCount = parcel.readInt();
		List<LoanRecovery> loanRecoveryList;
		if (loanRecoveryCount < 0) {
			loanRecoveryList = null;
		} else {
			loanRecoveryList = new ArrayList<LoanRecovery>(loanRecoveryCount);
			for (int index = 0; index < loanRecoveryCount; index++) {
				LoanRecovery loanRecovery;
				loanRecovery = LoanRecovery$$Parcelable.read(parcel, identityCollection);
				loanRecoveryList.add(loanRecovery);
			}
		}
		agent.loanRecoveryList = loanRecoveryList;
		String mobile;
		// Nullable numbers are read as a flag int first: a negative flag means null, otherwise the
		// value follows. For example, an isAgent of 1 arrives as 1 then 1, and null arrives as -1
		// alone.
		int isAgentFlag;
		isAgentFlag = parcel.readInt();
		Integer isAgent;
		if (isAgentFlag < 0) {
			isAgent = null;
		} else {
			isAgent = parcel.readInt();
		}
		agent.isAgent = isAgent;
		mobile = parcel.readString();
		agent.mobile = mobile;
		String name;
		name = parcel.readString();
		agent.name = name;
		Long id;
		int idFlag;
		idFlag = parcel.readInt();
		if (idFlag < 0) {
			id = null;
		} else {
			id = parcel.readLong();
		}
		agent.id = id;
		Integer isActive;
		int isActiveFlag;
		isActiveFlag = parcel.readInt();
		if (isActiveFlag < 0) {
			isActive = null;
		} else {
			isActive = parcel.readInt();
		}
		agent.isActive = isActive;
		String token;
		token = parcel.readString();
		agent.token = token;
		// Stores the finished agent under the identity read from the parcel, so later records
		// carrying that identity reuse it.
		identityCollection.put(identity, agent);
		return agent;
	}

	public static void write(Agent agent, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity;
		identity = identityCollection.getKey(agent);
		// getKey returns -1 for an agent not yet written with this collection. Otherwise only the
		// existing key is written and the fields are skipped.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// put assigns the new key, and the key is written before the fields in the same
			// position read expects the identity.
			parcel.writeInt(identityCollection.put(agent));
			Settlement latestSettlement;
			latestSettlement = agent.latestSettlement;
			Settlement$$Parcelable.write(latestSettlement, parcel, flags, identityCollection);
			List<PigmyReceipt> pigmyReceiptList;
			pigmyReceiptList = agent.pigmyReceiptList;
			// -1 encodes a null list, matching read's negative check; otherwise the size precedes
			// the elements. Two loan recoveries, for example, are written as 2 followed by two
			// records.
			if (pigmyReceiptList == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(pigmyReceiptList.size());
				for (PigmyReceipt pigmyReceipt : agent.pigmyReceiptList) {
					PigmyReceipt$$Parcelable.write(pigmyReceipt, parcel, flags, identityCollection);
				}
			}
			List<LoanRecovery> loanRecoveryList;
			loanRecoveryList = agent.loanRecoveryList;
			if (loanRecoveryList == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(loanRecoveryList.size());
				for (LoanRecovery loanRecovery : agent.loanRecoveryList) {
					LoanRecovery$$Parcelable.write(loanRecovery, parcel, flags, identityCollection);
				}
			}
			Integer isAgent;
			isAgent = agent.isAgent;
			String mobile;
			// Each nullable field writes 1 and then its value, or -1 with no value; read relies on
			// that pairing.
			if (isAgent == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				int isAgentValue;
				isAgentValue = agent.isAgent;
				parcel.writeInt(isAgentValue);
			}
			mobile = agent.mobile;
			parcel.writeString(mobile);
			String name;
			name = agent.name;
			parcel.writeString(name);
			Long id;
			id = agent.id;
			if (id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(agent.id);
			}
			Integer isActive;
			isActive = agent.isActive;
			if (isActive == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				int isActiveValue;
				isActiveValue = agent.isActive;
				parcel.writeInt(isActiveValue);
			}
			String token;
			token = agent.token;
			parcel.writeString(token);
		}
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
    public Agent getParcel() {
		return agent;
	}

	@Override
    public void writeToParcel(Parcel parcel, int flags) {
		// A new IdentityCollection per top-level write limits identity sharing to this one parcel.
		write(agent, parcel, flags, new IdentityCollection());
	}
}
