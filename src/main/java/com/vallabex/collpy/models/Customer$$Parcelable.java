/*
 * Wraps a Customer so it can travel in an Android Parcel, writing and reading its fields, nullable
 * numbers and four child lists in one fixed order. writeToParcel and CREATOR each start a new
 * IdentityCollection. The static write and read pass that same map down to the LoanRecovery,
 * PigmyReceipt, Loan and Pigmy writers and readers, so an object met twice in one graph is sent
 * once and rebuilt as one shared instance. read must take values in exactly the order write puts
 * them, so adding, removing or moving a field on one side alone shifts every later value.
 */
package com.vallabex.collpy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Customer$$Parcelable implements Parcelable, ParcelWrapper<Customer> {

	private Customer customer;

	public Customer$$Parcelable(Customer customer) {
		this.customer = customer;
	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A fresh identity map per top-level write, so identity numbers restart for each parcel.
		write(customer, parcel, flags, new IdentityCollection());
	}

	/**
	 * Writes an identity number first. A customer already in identityMap is written as that number
	 * alone; otherwise it is added and its new number is followed by every field. For example, a
	 * customer reached twice in one graph gets its full field set the first time and a single int
	 * the second.
	 */
	public static void write(Customer customer, Parcel parcel, int flags,
			IdentityCollection identityMap) {
		int identity = identityMap.getKey(customer);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(customer));
			// Lists are written as a size and then their elements, with -1 standing for null, so a
			// null list and an empty list (size 0) stay distinct after reading.
			if (customer.loanRecoveries == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(customer.loanRecoveries.size());
				for (LoanRecovery loanRecovery : customer.loanRecoveries) {
					LoanRecovery$$Parcelable.write(loanRecovery, parcel,
							flags, identityMap);
				}
			}
			parcel.writeString(customer.extension);
			parcel.writeString(customer.mobileNumber);
			parcel.writeString(customer.dateClosing);
			parcel.writeString(customer.mainRoad);
			parcel.writeString(customer.customerCode);
			parcel.writeString(customer.crossRoad);
			parcel.writeString(customer.bankName);
			// Booleans travel as 1 or 0; read treats only 1 as true.
			parcel.writeInt(customer.isActive ? 1 : 0);
			parcel.writeInt(customer.customerType);
			parcel.writeString(customer.dateOpened);
			// Boxed numbers get a presence flag: -1 alone for null, or 1 followed by the value.
			// For example, loanDueAmount 250.0 writes 1 then 250.0, while null writes just -1.
			if (customer.loanDueAmount == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeDouble(customer.loanDueAmount);
			}
			parcel.writeString(customer.doorNumber);
			parcel.writeString(customer.myType);
			parcel.writeInt(customer.isSelected ? 1 : 0);
			if (customer.id == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(customer.id);
			}
			parcel.writeInt(customer.isExpanded ? 1 : 0);
			if (customer.pigmyReceipts == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(customer.pigmyReceipts.size());
				for (PigmyReceipt pigmyReceipt : customer.pigmyReceipts) {
					PigmyReceipt$$Parcelable.write(pigmyReceipt, parcel,
							flags, identityMap);
				}
			}
			parcel.writeString(customer.customerGuid);
			parcel.writeString(customer.bankBranch);
			parcel.writeString(customer.fullName);
			parcel.writeString(customer.accountNumber);
			parcel.writeString(customer.bankCity);
			parcel.writeString(customer.layout);
			if (customer.loanStructure == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(customer.loanStructure.size());
				for (Loan loan : customer.loanStructure) {
					Loan$$Parcelable.write(loan, parcel, flags,
							identityMap);
				}
			}
			parcel.writeString(customer.apartmentName);
			if (customer.pigmyStructure == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(customer.pigmyStructure.size());
				for (Pigmy pigmy : customer.pigmyStructure) {
					Pigmy$$Parcelable.write(pigmy, parcel, flags,
							identityMap);
				}
			}
		}
	}

	@Override
	public Customer getParcel() {
		return customer;
	}

	/**
	 * Used by the platform to rebuild the wrapper; each rebuild starts a new identity map to match
	 * the fresh one used on write.
	 */
	public static final Creator<Customer$$Parcelable> CREATOR = new Creator<Customer$$Parcelable>() {
		@Override
		public Customer$$Parcelable createFromParcel(Parcel parcel) {
			return new Customer$$Parcelable(read(parcel,
					new IdentityCollection()));
		}

		@Override
		public Customer$$Parcelable[] newArray(int size) {
			return new Customer$$Parcelable[size];
		}
	};

	/**
	 * Mirrors write: an identity number already seen in this read returns the earlier instance,
	 * otherwise a new Customer is filled field by field in write's order. If the number maps to a
	 * slot that is reserved but not yet filled, reading stops with ParcelerRuntimeException.
	 */
	public static Customer read(Parcel parcel,
			IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (Customer) identityMap.get(identity);
		}
		// The new Customer is registered before any child is read, and again under the read
		// identity number once all fields are set.
		int key = identityMap.reserve();
		Customer customer = new Customer();
		identityMap.put(key, customer);
		List<LoanRecovery> loanRecoveries;
		int loanRecoveriesSize = parcel.readInt();
		// Any negative size means null, and 0 gives an empty list.
		if (loanRecoveriesSize < 0) {
			loanRecoveries = null;
		} else {
			loanRecoveries = new ArrayList<LoanRecovery>(loanRecoveriesSize);
			for (int i = 0; i < loanRecoveriesSize; i++) {
				LoanRecovery loanRecovery = LoanRecovery$$Parcelable.read(
						parcel, identityMap);
				loanRecoveries.add(loanRecovery);
			}
		}
		customer.loanRecoveries = loanRecoveries;
		customer.extension = parcel.readString();
		customer.mobileNumber = parcel.readString();
		customer.dateClosing = parcel.readString();
		customer.mainRoad = parcel.readString();
		customer.customerCode = parcel.readString();
		customer.crossRoad = parcel.readString();
		customer.bankName = parcel.readString();
		customer.isActive = parcel.readInt() == 1;
		customer.customerType = parcel.readInt();
		customer.dateOpened = parcel.readString();
		Double loanDueAmount;
		int loanDueAmountFlag = parcel.readInt();
		// Only the sign of the flag is checked; a non-negative flag means a double follows.
		if (loanDueAmountFlag < 0) {
			loanDueAmount = null;
		} else {
			loanDueAmount = parcel.readDouble();
		}
		customer.loanDueAmount = loanDueAmount;
		customer.doorNumber = parcel.readString();
		customer.myType = parcel.readString();
		customer.isSelected = parcel.readInt() == 1;
		Long id;
		int idFlag = parcel.readInt();
		if (idFlag < 0) {
			id = null;
		} else {
			id = parcel.readLong();
		}
		customer.id = id;
		customer.isExpanded = parcel.readInt() == 1;
		List<PigmyReceipt> pigmyReceipts;
		int pigmyReceiptsSize = parcel.readInt();
		if (pigmyReceiptsSize < 0) {
			pigmyReceipts = null;
		} else {
			pigmyReceipts = new ArrayList<PigmyReceipt>(pigmyReceiptsSize);
			for (int i = 0; i < pigmyReceiptsSize; i++) {
				PigmyReceipt pigmyReceipt = PigmyReceipt$$Parcelable.read(
						parcel, identityMap);
				pigmyReceipts.add(pigmyReceipt);
			}
		}
		customer.pigmyReceipts = pigmyReceipts;
		customer.customerGuid = parcel.readString();
		customer.bankBranch = parcel.readString();
		customer.fullName = parcel.readString();
		customer.accountNumber = parcel.readString();
		customer.bankCity = parcel.readString();
		customer.layout = parcel.readString();
		List<Loan> loanStructure;
		int loanStructureSize = parcel.readInt();
		if (loanStructureSize < 0) {
			loanStructure = null;
		} else {
			loanStructure = new ArrayList<Loan>(loanStructureSize);
			for (int i = 0; i < loanStructureSize; i++) {
				Loan loan = Loan$$Parcelable.read(parcel, identityMap);
				loanStructure.add(loan);
			}
		}
		customer.loanStructure = loanStructure;
		customer.apartmentName = parcel.readString();
		List<Pigmy> pigmyStructure;
		int pigmyStructureSize = parcel.readInt();
		if (pigmyStructureSize < 0) {
			pigmyStructure = null;
		} else {
			pigmyStructure = new ArrayList<Pigmy>(pigmyStructureSize);
			for (int i = 0; i < pigmyStructureSize; i++) {
				Pigmy pigmy = Pigmy$$Parcelable.read(parcel,
						identityMap);
				pigmyStructure.add(pigmy);
			}
		}
		customer.pigmyStructure = pigmyStructure;
		identityMap.put(identity, customer);
		return customer;
	}
}
