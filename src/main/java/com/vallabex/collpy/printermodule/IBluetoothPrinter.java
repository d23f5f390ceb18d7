/*
 * Contract for a Bluetooth printer: query a connection state, bind and connect against an
 * Activity, release, and print a summary, loan recoveries or pigmy receipts with a copy count.
 */
package com.vallabex.collpy.printermodule;

import android.app.Activity;

import com.vallabex.collpy.printermodule.models.LoanRecovery;
import com.vallabex.collpy.printermodule.models.PigmyReceipt;
import com.vallabex.collpy.printermodule.models.Profile;

import java.util.List;

public interface IBluetoothPrinter {

    /**
     * Interface field, so it is implicitly public static final; it points at the nested
     * Companion's single instance, and the private constructor allows no other.
     */
    Companion COMPANION = Companion.INSTANCE;

    int getConnectionState();

    void bind(Activity activity);

    void connect(Activity activity);

    void release();

    /**
     * The amount totals are typed Object, so a caller may pass any value type for them.
     */
    void printSummary(String pigmyAccountNumber, Object totalLoanAmount, Object totalRecoveredAmount, Object totalLoanBalance, Object totalPigmy, Profile profile, String printSize, float printHeight, float width, int noCopies);

    void printLoanRecoveries(String branchName, List<LoanRecovery> loanData, String pigmyAccountNumber, String branchAddress, String date, Profile profile, String printSize, String userPickName, int noCopies);

    void printPigmyReceipts(String branchName, List<PigmyReceipt> pigmyData, String pigmyAccountNumber, String branchAddress, String date, Profile profile, String printSize, String userPickName, int noCopies);


    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
