/*
 * Drives a Bluetooth receipt printer through the CieBluetoothPrinter singleton to print single
 * collection receipts and multi-row statements for pigmy-type deposits and loan recoveries. bind
 * must run first: it stores the application context and initialises the printer, and every print
 * method needs that context to register a local broadcast receiver. Each print call replaces the
 * shared receiptPrinterMessageReceiver, registers it for ACTION_STATUS, then calls
 * connectSavedDevice; the printing itself happens inside onReceive when status 3 arrives. Single
 * receipts stop the printer and unregister after a 1-second pause, while statements unregister at
 * once and stop the printer 6 seconds later unless a newer print call has replaced the receiver.
 * Text rows are a 17-character label plus a 15-column value, matching the 32-dash separator lines.
 */
package com.vallabex.collpy.newprintermodule

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.TextPaint
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallabex.collpy.printermodule.Constants
import com.vallabex.collpy.printermodule.IBluetoothPrinter
import com.vallabex.collpy.printermodule.models.Customer
import com.vallabex.collpy.printermodule.models.LoanRecovery
import com.vallabex.collpy.printermodule.models.PigmyReceipt
import com.vallabex.collpy.printermodule.models.Profile
import com.melvaren.bluetoothprinter.CieBluetoothPrinter
import com.melvaren.bluetoothprinter.PrintColumnParam
import com.melvaren.bluetoothprinter.PrinterWidth
import java.io.File
import java.util.Date

/**
 * Implements IBluetoothPrinter. Only one print job is tracked at a time, because all print methods
 * share the single receiver field below.
 */
class CoinelBluetoothPrinter : IBluetoothPrinter {
    /**
     * Holds the application context, not the activity. It stays null until bind runs, and every
     * print method dereferences it with !!, so printing before bind throws NullPointerException.
     */
    private var context: Context? = null
    /**
     * Holds the receiver of the most recent print call. A new call unregisters the old one before
     * replacing it. The delayed stop in the statement paths compares this field by identity to see
     * whether a newer call has taken over.
     */
    lateinit var receiptPrinterMessageReceiver: BroadcastReceiver
    /**
     * Used only in bind to check that the device has Bluetooth.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Set in bind to the same singleton that printerInstance returns. Reading it before bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPrinter: CieBluetoothPrinter

    /**
     * Must be called before connect or any print method. If there is no Bluetooth adapter it
     * throws before mPrinter is set, so the object stays unusable.
     */
    override fun bind(activity: Activity) {
        context = activity.applicationContext
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            throw Exception("Bluetooth Not Supported")
        }
        // The printer is a process-wide singleton, so every instance of this class drives the same
        // printer.
        mPrinter = CieBluetoothPrinter.INSTANCE
        // The activity itself is passed here, while only its application context is kept in the
        // field above.
        mPrinter.initialize(activity)
        Log.v(Constants.logDirectory, "New Printer configured")
    }

    /**
     * Needs bind first because it reads mPrinter. The print methods connect with
     * connectSavedDevice rather than through this list.
     */
    override fun connect(activity: Activity) {
        mPrinter.showDeviceList(activity)
    }

    /**
     * Reads the singleton directly instead of mPrinter, so this works even before bind has set the
     * field.
     */
    override fun getConnectionState(): Int =
        printerInstance().getInitState()

    /**
     * Also goes straight to the singleton. It does not unregister receiptPrinterMessageReceiver,
     * so a receiver from an earlier print call stays registered.
     */
    override fun release() {
        printerInstance().forgetDevice()
        printerInstance().stopIfConnected()
    }

    /**
     * Returns the same object that bind stores in mPrinter, without depending on that lateinit
     * field.
     */
    fun printerInstance(): CieBluetoothPrinter {
        return CieBluetoothPrinter.INSTANCE
    }

    /**
     * Prints one receipt. The untyped object and value1 to value3 arguments are cast inside the
     * receiver to the types that printPigmyReceipt or printLoanRecovery expect, so a wrong type
     * throws ClassCastException in onReceive. For pigmy receipts, receivedAmount is passed in
     * printPigmyReceipt's previousAmount slot; for loan receipts, previousAmount and statementType
     * are passed through.
     */
    override fun printSummary(
        printType: String,
        `object`: Any,
        value1: Any,
        value2: Any,
        value3: Any,
        profile: Profile,
        logoPath: String?,
        receivedAmount: Float,
        previousAmount: Float,
        statementType: Int
    ) {
        // The receiver only hears the printer's status broadcasts.
        val filter = IntentFilter()
        filter.addAction(CieBluetoothPrinter.ACTION_STATUS)

        // Each call replaces this field, so a receiver left from an earlier call is unregistered
        // first.
        if (::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
        // The printing is deferred to this callback. It acts only on status 3, and all other codes
        // fall through without any effect.
        receiptPrinterMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(
                    Constants.logDirectory,
                    "New Printer Message Received"
                )
                val bundle = intent.extras
                // A missing extras bundle gives null, which matches no branch. A bundle without
                // the key gives 0 from getInt, which lands in the empty branch 0.
                val msg_type = bundle?.getInt(CieBluetoothPrinter.EXTRA_STATUS)
                // Status codes reported by the printer service; 3 means connected
                when (msg_type) {
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                        Log.v(Constants.logDirectory, "New Printer State is CONNECTED")

                        // The action is trimmed before matching, so surrounding spaces still
                        // select a receipt type. An unknown action prints nothing, and the
                        // receiver stays registered until the next print call replaces it.
                        printType.trim().let {
                            when (it) {
                                Constants.printPigmyReceiptAction -> {
                                    // This helper unregisters the receiver itself after printing,
                                    // both on success and on failure.
                                    printPigmyReceipt(`object` as Customer, value1 as Date, value2 as Float, value3 as PigmyReceipt, profile, logoPath, receivedAmount)
                                }
                                Constants.printLoanRecoveryAction -> {
                                    // A null logoPath prints no logo.
                                    printLoanRecovery(`object` as Customer, value1 as Date, value2 as Float, value3 as LoanRecovery, profile, logoPath, previousAmount, statementType)
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    97 -> {
                    }
                    95 -> {
                        val errMsg = bundle?.getString(CieBluetoothPrinter.EXTRA_MESSAGE)
                    }
                    CieBluetoothPrinter.STATUS_ERROR -> {
                        val errMsg = bundle?.getString(CieBluetoothPrinter.EXTRA_MESSAGE)
                    }
                    99 -> {
                    }
                    80 -> {
                    }
                }
            }
        }

        // The receiver is registered before connectSavedDevice is called, so a connected status
        // sent right away is not missed. context!! throws if bind has not run.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(receiptPrinterMessageReceiver, filter)

        // Start connecting; printing happens once the connected state arrives
        mPrinter.connectSavedDevice()
    }

    /**
     * Prints a loan recovery statement: a header block, then one three-column row per recovery.
     * The work is done in the receiver when status 3 arrives, as in printSummary.
     */
    override fun printLoanRecoveries(statementMonth: String, loanRecoveries: List<LoanRecovery>, customerName: String, customerCode: String, printDate: String, profile: Profile, logoPath: String?, timePrinted: String, statementType: Int) {
        Log.v(Constants.logDirectory, "In printLoanRecoveryEntries")

        val filter = IntentFilter()
        filter.addAction(CieBluetoothPrinter.ACTION_STATUS)

        // Only one print job can be registered at a time; starting this one drops any job that is
        // still waiting.
        if (::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
        receiptPrinterMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(
                    Constants.logDirectory,
                    "New Printer Message Received"
                )
                val bundle = intent.extras
                val msg_type = bundle?.getInt(CieBluetoothPrinter.EXTRA_STATUS)
                // Status codes reported by the printer service; 3 means connected
                when (msg_type) {
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                        Log.v(Constants.logDirectory, "New Printer State is CONNECTED")

                        // Every print path sets the width and resets the printer in this order
                        // before printing anything else.
                        mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
                        mPrinter.resetPrinter()

                        mPrinter.setAlignCenter()
                        mPrinter.feedOneLine()

                        // The logo is skipped silently when the path is null, blank, or points to
                        // a file that does not exist.
                        logoPath?.let {
                            if(logoPath.trim().isNotEmpty() && File(logoPath).exists()) {
                                mPrinter.printImageFile(logoPath, 1)
                            }
                        }

                        mPrinter.setAlignCenter()
                        // firmName!! throws NullPointerException out of onReceive. Unlike the
                        // single-receipt paths, there is no catch here, so the receiver is not
                        // unregistered.
                        mPrinter.printText(profile.firmName!! + "\n")

                        // A statementType matching none of the three constants prints no title
                        // line.
                        when {
                            statementType == Constants.loanRecoveryType ->{
                                mPrinter.printText("LOAN RECOVERY STATEMENT" + "\n")
                            }
                            statementType == Constants.emiRecoveryType ->{
                                mPrinter.printText("EMI RECOVERY STATEMENT" + "\n")
                            }
                            statementType == Constants.plRecoveryType ->{
                                mPrinter.printText("P L RECOVERY STATEMENT" + "\n")
                            }
                        }

                        mPrinter.setAlignLeft()
                        mPrinter.printText("--------------------------------" + "\n")

                        // Each row is the 17-character label plus 15 columns from fitToWidth,
                        // which makes 32 characters, the width of the dash lines.
                        mPrinter.printText("CUSTOMER NAME   :" + fitToWidth(customerName, 15) + "\n")
                        mPrinter.printText("CUSTOMER CODE   :" + fitToWidth(customerCode, 15) + "\n")
                        mPrinter.printText("DATE PRINTED    :" + fitToWidth(printDate, 15) + "\n")
                        mPrinter.printText("TIME PRINTED    :" + fitToWidth(timePrinted, 15) + "\n")
                        mPrinter.printText("STATEMENT MONTH :" + fitToWidth(statementMonth, 15) + "\n")

                        mPrinter.setAlignLeft()
                        mPrinter.printText("--------------------------------" + "\n")

                        // Header row. All three columns share the same numeric arguments and
                        // typeface. Only the text and the alignment differ, with the date on the
                        // left and the amounts aligned opposite.
                        var pi = PrintColumnParam(
                            arrayOf("Date"),
                            33,
                            Layout.Alignment.ALIGN_NORMAL,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        var pi1 = PrintColumnParam(
                            arrayOf("Loan Amt"),
                            33,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        var pi2 = PrintColumnParam(
                            arrayOf("Recovery Amt"),
                            33,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        mPrinter.printColumns(pi, pi1, pi2)
                        mPrinter.printText("--------------------------------" + "\n")

                        // An empty list prints only the header and the closing lines. A null
                        // recoveryDate throws out of onReceive partway through the statement.
                        for (r in loanRecoveries) {
                            pi = PrintColumnParam(
                                arrayOf(r.recoveryDate!!),
                                33,
                                Layout.Alignment.ALIGN_NORMAL,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            // "%.2f" always keeps two decimals, so 1234.5 prints as "1234.50",
                            // unlike formatAmount, which drops ".00" on whole amounts.
                            pi1 = PrintColumnParam(
                                arrayOf(String.format("%.2f", r.loanAmount)),
                                33,
                                Layout.Alignment.ALIGN_OPPOSITE,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            pi2 = PrintColumnParam(
                                arrayOf(String.format("%.2f", r.recoveredAmount)),
                                33,
                                Layout.Alignment.ALIGN_OPPOSITE,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            mPrinter.printColumns(pi, pi1, pi2)
                        }

                        // Closing footer and feed lines come before the receiver is released
                        // below.
                        mPrinter.printText("\n")
                        mPrinter.setAlignCenter()
                        mPrinter.printText("---End Of Statement---")
                        mPrinter.printText("\n\n")
                        mPrinter.feedOneLine()
                        mPrinter.feedOneLine()
                        // Unregistering ends printing, so no later connected status prints the
                        // statement again. The disconnect follows 6 seconds later (the
                        // single-receipt paths wait 1 second), posted so onReceive returns at
                        // once, and is skipped if a newer print has taken over.
                        val receiver = this
                        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (receiptPrinterMessageReceiver === receiver) {
                                mPrinter.stopIfConnected()
                            }
                        }, 6000)
                    }
                }
            }
        }

        // The receiver is registered before connectSavedDevice, so the connected status is not
        // missed.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(receiptPrinterMessageReceiver, filter)

        // Start connecting; printing happens once the connected state arrives
        mPrinter.connectSavedDevice()
    }

    /**
     * Prints a deposit collection statement. It follows the same flow as printLoanRecoveries, but
     * the title and the heading of the amount column depend on which of the six collection types
     * statementType matches.
     */
    override fun printPigmyReceipts(statementMonth: String, pigmyReceipts: List<PigmyReceipt>, customerName: String, customerCode: String, printDate: String, profile: Profile, logoPath: String?, timePrinted: String, statementType: Int) {
        Log.v(Constants.logDirectory, "In printPigmyReceiptEntries")

        val filter = IntentFilter()
        filter.addAction(CieBluetoothPrinter.ACTION_STATUS)

        if (::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
        receiptPrinterMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(
                    Constants.logDirectory,
                    "New Printer Message Received"
                )
                val bundle = intent.extras
                val msg_type = bundle?.getInt(CieBluetoothPrinter.EXTRA_STATUS)
                // Status codes reported by the printer service; 3 means connected
                when (msg_type) {
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                        Log.v(Constants.logDirectory, "New Printer State is CONNECTED")

                        mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
                        mPrinter.resetPrinter()

                        mPrinter.setAlignCenter()
                        mPrinter.feedOneLine()

                        logoPath?.let {
                            if(logoPath.trim().isNotEmpty() && File(logoPath).exists()) {
                                mPrinter.printImageFile(logoPath, 1)
                            }
                        }

                        mPrinter.setAlignCenter()
                        // As in the loan statement, a null firmName throws out of onReceive
                        // without unregistering the receiver.
                        mPrinter.printText(profile.firmName!! + "\n")
                        // No title is printed for an unmatched statementType.
                        when{
                            statementType == Constants.pigmyCollectionType ->{
                                mPrinter.printText("PIGMY STATEMENT" + "\n")
                            }
                            statementType == Constants.dailyCollectionType ->{
                                mPrinter.printText("DAILY COLLECTION STATEMENT" + "\n")
                            }
                            statementType == Constants.recurringDepositType ->{
                                mPrinter.printText("RECURRING DEPOSIT STATEMENT" + "\n")
                            }
                            statementType == Constants.fixedDepositType ->{
                                mPrinter.printText("FIXED DEPOSIT STATEMENT" + "\n")
                            }
                            statementType == Constants.weeklyCollectionType ->{
                                mPrinter.printText("WEEKLY COLLECTION STATEMENT" + "\n")
                            }
                            statementType == Constants.monthlyCollectionType ->{
                                mPrinter.printText("MONTHLY COLLECTION STATEMENT" + "\n")
                            }
                        }

                        mPrinter.setAlignLeft()
                        mPrinter.printText("--------------------------------" + "\n")

                        mPrinter.printText("CUSTOMER NAME   :" + fitToWidth(customerName, 15) + "\n")
                        mPrinter.printText("CUSTOMER CODE   :" + fitToWidth(customerCode, 15) + "\n")
                        mPrinter.printText("DATE PRINTED    :" + fitToWidth(printDate, 15) + "\n")
                        mPrinter.printText("TIME PRINTED    :" + fitToWidth(timePrinted, 15) + "\n")
                        mPrinter.printText("STATEMENT MONTH :" + fitToWidth(statementMonth, 15) + "\n")

                        mPrinter.setAlignLeft()

                        // The date header column is built here, and the separator line is printed
                        // before the header row itself.
                        var pi = PrintColumnParam(
                            arrayOf("Date"),
                            33,
                            Layout.Alignment.ALIGN_NORMAL,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        mPrinter.printText("--------------------------------" + "\n")

                        // Picks the heading of the middle column. An unmatched type gives an empty
                        // array, so that column's header has no text.
                        val amountHeader = when {
                            statementType == Constants.pigmyCollectionType -> {
                                arrayOf("Pigmy Amt")
                            }
                            statementType == Constants.dailyCollectionType -> {
                                arrayOf("DC Amt")
                            }
                            statementType == Constants.recurringDepositType -> {
                                arrayOf("RD Amt")
                            }
                            statementType == Constants.fixedDepositType -> {
                                arrayOf("FD Amt")
                            }
                            statementType == Constants.weeklyCollectionType -> {
                                arrayOf("WC Amt")
                            }
                            statementType == Constants.monthlyCollectionType -> {
                                arrayOf("MC Amt")
                            }
                            else -> {
                                arrayOf<String>()
                            }
                        }

                        var pi1 = PrintColumnParam(
                            amountHeader,
                            33,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        var pi2 = PrintColumnParam(
                            arrayOf("Received Amt"),
                            33,
                            Layout.Alignment.ALIGN_OPPOSITE,
                            22,
                            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                        )
                        mPrinter.printColumns(pi, pi1, pi2)
                        mPrinter.printText("--------------------------------" + "\n")

                        // One row per receipt: date, pigmyAmount and receivedAmount, with both
                        // amounts formatted to two decimals. A null receivedDate throws out of
                        // onReceive.
                        for (r in pigmyReceipts) {
                            pi = PrintColumnParam(
                                arrayOf(r.receivedDate!!),
                                33,
                                Layout.Alignment.ALIGN_NORMAL,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            pi1 = PrintColumnParam(
                                arrayOf(String.format("%.2f", r.pigmyAmount)),
                                33,
                                Layout.Alignment.ALIGN_OPPOSITE,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            pi2 = PrintColumnParam(
                                arrayOf(String.format("%.2f", r.receivedAmount)),
                                33,
                                Layout.Alignment.ALIGN_OPPOSITE,
                                22,
                                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                            )
                            mPrinter.printColumns(pi, pi1, pi2)
                        }

                        mPrinter.printText("\n")
                        mPrinter.setAlignCenter()
                        mPrinter.printText("---End Of Statement---")
                        mPrinter.printText("\n\n")
                        mPrinter.feedOneLine()
                        mPrinter.feedOneLine()
                        // Same ending as the loan statement: unregister now, and stop the printer
                        // after 6 seconds only if no newer print call has replaced the receiver.
                        val receiver = this
                        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (receiptPrinterMessageReceiver === receiver) {
                                mPrinter.stopIfConnected()
                            }
                        }, 6000)
                    }
                }
            }
        }

        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(receiptPrinterMessageReceiver, filter)

        // Start connecting; printing happens once the connected state arrives
        mPrinter.connectSavedDevice()
    }

    /**
     * Called only from printSummary's receiver once the printer reports connected. The date
     * parameter is not read. Any failure partway through can leave a partly printed receipt,
     * because the cleanup in the catch runs after whatever has already been sent.
     */
    private fun printPigmyReceipt(customer: Customer, date: Date, pigmyAmount: Float?, pigmyReceipt: PigmyReceipt, profile: Profile, logoPath: String?, previousAmount: Float){
        // Any exception below is logged, and the catch then stops the printer and unregisters the
        // receiver.
        try{
            mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
            mPrinter.resetPrinter()
            mPrinter.setAlignCenter()
            mPrinter.feedOneLine()

            logoPath?.let {
                if(logoPath.trim().isNotEmpty() && File(logoPath).exists()) {
                    mPrinter.printImageFile(logoPath, 1)
                }
            }

            // The total is the previous amount plus this collection. Example: 1200.0 + 50.0 =
            // 1250.0, printed as "1250". A null pigmyAmount throws here and is caught below.
            val totalAmount = previousAmount + pigmyAmount!!

            // Takes the pigmyAmount of the last pigmyStructure entry. A null or empty list throws,
            // which the catch logs. The value goes through toString and is parsed back by
            // formatAmount.
            val pigmyAmt: String = customer.pigmyStructure!![customer.pigmyStructure!!.size - 1].pigmyAmount.toString()

            val customerName = customer.fullName!!
            // Splits the name into chunks of 15 non-space characters, so any part beyond the first
            // chunk can go on extra lines. A name of 15 characters or fewer gives an empty list.
            val valueBeingSent: List<String> = splitToLines(customerName, 15)

            mPrinter.setAlignCenter()
            mPrinter.printText(profile.firmName!! + "\n")

            // The title follows the customer's own customerType, not a statement type argument. An
            // unmatched type prints no title.
            when{
                customer.customerType == Constants.pigmyCollectionType ->{
                    mPrinter.printText("PIGMY COLLECTION" + "\n")
                }

                customer.customerType == Constants.dailyCollectionType ->{
                    mPrinter.printText("DAILY COLLECTION" + "\n")
                }

                customer.customerType == Constants.recurringDepositType ->{
                    mPrinter.printText("RECURRING DEPOSIT COLLECTION" + "\n")
                }

                customer.customerType == Constants.fixedDepositType ->{
                    mPrinter.printText("FIXED DEPOSIT COLLECTION" + "\n")
                }

                customer.customerType == Constants.weeklyCollectionType ->{
                    mPrinter.printText("WEEKLY COLLECTION" + "\n")
                }

                customer.customerType == Constants.monthlyCollectionType ->{
                    mPrinter.printText("MONTHLY COLLECTION" + "\n")
                }
            }

            mPrinter.setAlignLeft()
            mPrinter.printText("--------------------------------" + "\n")

            mPrinter.printText("DATE COLLECTED  :" + fitToWidth(pigmyReceipt.receivedDate, 15) + "\n")
            mPrinter.printText("COLLECTOR       :" + fitToWidth(profile.propName, 15) + "\n")

            // fitToWidth keeps only the first 15 characters. Example: "ABCDEFGHIJKLMNOPQR" prints
            // "ABCDEFGHIJKLMNO" here, and splitToLines yields ["ABCDEFGHIJKLMNO", "PQR"], so "PQR"
            // is printed right-aligned on the next line.
            mPrinter.printText("CUSTOMER        :" + fitToWidth(customer.fullName, 15) + "\n")

            // The first chunk of the name is already on the CUSTOMER line
            if (valueBeingSent.size > 1) {
                mPrinter.setAlignRight()
                for (i in 1 until valueBeingSent.size) {
                    mPrinter.printText(valueBeingSent[i] + "\n")
                }
            }
            mPrinter.setAlignLeft()
            // id is converted with toString, so a null id prints as "null", padded to 15 columns.
            mPrinter.printText("RECEIPT #       :" + fitToWidth(pigmyReceipt.id.toString(), 15) + "\n")
            mPrinter.printText("A/C OPENED DT   :" + fitToWidth(customer.dateOpened, 15) + "\n")
            mPrinter.printText("A/C CLOSING DT  :" + fitToWidth(customer.dateClosing, 15) + "\n")
            mPrinter.printText("A/C #           :" + fitToWidth(customer.accountNumber, 15) + "\n")
            // Amounts are passed as Float strings and right-aligned in 15 columns by formatAmount,
            // so they line up with the padded text values above.
            mPrinter.printText("PREV BALANCE    :" + formatAmount(previousAmount.toString()) + "\n")
            mPrinter.printText("COLLECTION      :" + formatAmount(pigmyAmt) + "\n")
            mPrinter.printText("COLLECTED       :" + formatAmount(pigmyAmount.toString()) + "\n") //Amount
            mPrinter.printText("TOTAL BALANCE   :" + formatAmount(totalAmount.toString()) + "\n")

            mPrinter.printText("\n\n\n")
            mPrinter.feedOneLine()
            mPrinter.feedOneLine()

            try {
                // A 1-second pause before stopIfConnected, shorter than the 6 seconds used for statements.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Log.v(Constants.logDirectory, "Error in printPigmyReceipt, InterruptedException =" + e)
            }

            // Stops the printer first, then unregisters the field's receiver, which is the one
            // that called this method, so no later connected status reprints the receipt.
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
        catch(e: Exception){
            e.message
            Log.v(Constants.logDirectory, "Error in printPigmyReceipt, Exception =" + e)
            // The same cleanup as the success path, so a failed receipt also releases the printer
            // and the receiver.
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
    }

    /**
     * Called only from printSummary's receiver. The title comes from statementType, which matches
     * the loan statement titles. The date parameter is not read.
     */
    private fun printLoanRecovery(customer: Customer, date: Date, recoveredAmount: Float?, loanRecovery: LoanRecovery, profile: Profile, logoPath: String?, previousAmount: Float, statementType: Int){
        // Exceptions are logged, and the catch then stops the printer and unregisters the
        // receiver.
        try {
            TextPaint()
            TextPaint()

            mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
            mPrinter.resetPrinter()
            mPrinter.setAlignCenter()
            mPrinter.feedOneLine()

            logoPath?.let {
                if(logoPath.trim().isNotEmpty() && File(logoPath).exists()) {
                    mPrinter.printImageFile(logoPath, 1)
                }
            }

            // Uses the last entry of loanStructure. An empty or null list throws, and the catch
            // below logs it.
            val loanAmt = customer.loanStructure!![customer.loanStructure!!.size-1].loanAmount
            // The remaining balance is the loan minus earlier collections minus this EMI. Example:
            // 10000.0 - 4000.0 - 500.0 = 5500.0, printed as "5500". Overpayment gives a negative
            // value.
            val totalAmount = loanAmt - previousAmount - recoveredAmount!!

            // The name is split the same way as in printPigmyReceipt. Overflow beyond 15
            // characters goes on right-aligned lines under the CUSTOMER row.
            val customerName = customer.fullName!!
            val valueBeingSent: List<String> = splitToLines(customerName, 15)

            mPrinter.setAlignCenter()
            mPrinter.printText(profile.firmName!! + "\n")

            // A statementType matching none of the three loan constants leaves the receipt without
            // a title.
            when{
                statementType == Constants.loanRecoveryType ->{
                    mPrinter.printText("LOAN RECOVERY STATEMENT" + "\n")
                }
                statementType == Constants.emiRecoveryType ->{
                    mPrinter.printText("EMI RECOVERY STATEMENT" + "\n")
                }
                statementType == Constants.plRecoveryType ->{
                    mPrinter.printText("P L RECOVERY STATEMENT" + "\n")
                }
            }

            mPrinter.setAlignLeft()
            mPrinter.printText("--------------------------------" + "\n")

            //COLLECTION DATE
            mPrinter.printText("DATE COLLECTED  :" + fitToWidth(loanRecovery.recoveryDate, 15) + "\n")
            //COLLECTOR
            mPrinter.printText("COLLECTOR       :" + fitToWidth(profile.propName, 15) + "\n")
            //CUSTOMER NAME
            mPrinter.printText("CUSTOMER        :" + fitToWidth(customer.fullName, 15) + "\n")
            // The first chunk of the name is already on the CUSTOMER line
            if (valueBeingSent.size > 1) {
                mPrinter.setAlignRight()
                for (i in 1 until valueBeingSent.size) {
                    mPrinter.printText(valueBeingSent[i] + "\n")
                }
            }
            //RECEIPT #
            mPrinter.setAlignLeft()
            // The label here reads "A/C OPENED" where the pigmy receipt reads "A/C OPENED DT";
            // both labels are padded to 17 characters.
            mPrinter.printText("RECEIPT #       :" + fitToWidth(loanRecovery.id.toString(), 15) + "\n")
            //AC OPENED DT
            mPrinter.printText("A/C OPENED      :" + fitToWidth(customer.dateOpened, 15) + "\n")
            //AC CLOSING DT
            mPrinter.printText("A/C CLOSING DT  :" + fitToWidth(customer.dateClosing, 15) + "\n")
            //A/C #
            mPrinter.printText("A/C #           :" + fitToWidth(customer.accountNumber, 15) + "\n")
            //LOAN AMOUNT
            mPrinter.printText("LOAN AMOUNT     :" + formatAmount(loanAmt.toString()) + "\n")
            //PREV COLLECTION
            mPrinter.printText("PREV COLLECTION :" + formatAmount(previousAmount.toString()) + "\n")
            //EMI RECEIVED
            mPrinter.printText("EMI RECEIVED    :" + formatAmount(recoveredAmount.toString()) + "\n")
            //BALANCE
            mPrinter.printText("TOTAL BALANCE   :" + formatAmount(totalAmount.toString()) + "\n")

            mPrinter.printText("\n\n\n")
            mPrinter.feedOneLine()
            mPrinter.feedOneLine()
            // Blocks the thread running onReceive for one second before stopping the printer. An
            // interrupt only prints the stack trace, and the stop still follows.
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Same order as the pigmy receipt: stop the printer, then unregister the current
            // receiver.
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
        catch(e: Exception){
            e.message
            Log.v(Constants.logDirectory, "Error in printLoanRecovery, Exception =" + e)
            // Runs for any exception in the try, including ones thrown before anything is printed,
            // so the receiver never stays registered after a failed loan receipt.
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(receiptPrinterMessageReceiver)
        }
    }

    /**
     * formatAmount is placed here so it can be called without an instance.
     */
    companion object {

        /**
         * Callers pass Float.toString(). Whole amounts print without decimals: "150.0" gives
         * "150"; an amount with paise keeps them: "150.25" gives "150.25".
         */
        fun formatAmount(str: String): String{
            // Right-aligns the amount in 15 columns after the 17-character label, filling a
            // 32-column row. Example: "150.0" gives 12 spaces then "150". Text that is not a
            // number throws NumberFormatException.
            val amount = str.toDouble()
            // A Float string in exponent form parses too: "1.0E7" gives "10000000". A negative
            // whole total such as "-5500.0" prints "-5500", right-aligned in the same 15 columns.
            return if (amount % 1 == 0.0) String.format("% 15d", amount.toLong()) else String.format("% 15.2f", amount)
        }

    }

    // Pads short values to the width; trimming is only used to measure the length
    private fun fitToWidth(orig: String?, desiredWidth: Int): String {
        // A null value becomes an empty string, which is padded to 15 spaces, so the row keeps its
        // 32-column width.
        val text = orig ?: ""

        var ret = text
        // Example: "Ravi" is shorter than 15, so "%15s" right-justifies it as 11 spaces then
        // "Ravi". A value whose trimmed length is exactly 15 is returned unchanged.
        if(text.trim().length < desiredWidth) {
            ret = String.format("%1$"+desiredWidth+"s", text)
        }

        // The cut is fixed at 15 characters, which is the width every caller passes. A
        // 20-character value keeps its first 15 characters.
        if(text.trim().length > desiredWidth) {
            ret = ret.substring(0,15)
        }
        return ret
    }

    /**
     * Returns an empty list when the trimmed text is no longer than size. Otherwise it returns
     * chunks in order, where each full chunk has size characters once trimmed.
     */
    private fun splitToLines(text: String, size: Int): List<String> {
        val ret: MutableList<String> = mutableListOf<String>()
        var word = ""
        if(text.trim().length > size) {
            for (index in text.indices) {
                // Builds the current chunk one character at a time.
                word += text.substring(index, index + 1)
                // The end test compares the index with the full length. Any leftover characters
                // are flushed at the last character.
                if (word.trim().length == size || index == text.length - 1) {
                    // A chunk is closed as soon as its trimmed length reaches size, so a space
                    // that follows starts the next chunk. Example with size 15: "ABCDEFGHIJKLMNO
                    // PQR" gives "ABCDEFGHIJKLMNO" and " PQR".
                    ret.add(word)
                    word = ""
                }
            }
            return ret
        }
        return ret
    }
}
