/*
 * Prints collection receipts and statements on a 48 mm Bluetooth printer through the
 * CieBluetoothPrinterV1 singleton. Each line is laid out as 32 text columns: a 17-character label
 * followed by a 15-character value. bind must run first, because it stores the application context
 * and sets up mPrinter and its Messenger, and every print call needs both. printSummary,
 * printPigmyReceipts and printLoanRecoveries each swap in a fresh local broadcast receiver,
 * register it and ask the printer to connect to its saved device. The printing itself runs later
 * in onReceive, once a broadcast reports status 3, and afterwards the job unregisters its receiver
 * and disconnects.
 */
package com.vallabex.collpy.oldprintermodule

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.text.TextPaint
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.collpy.printermodule.Constants
import com.vallabex.collpy.printermodule.IBluetoothPrinter
import com.vallabex.collpy.printermodule.models.Customer
import com.vallabex.collpy.printermodule.models.LoanRecovery
import com.vallabex.collpy.printermodule.models.PigmyReceipt
import com.vallabex.collpy.printermodule.models.Profile
import com.melvaren.btpv1.CieBluetoothPrinterV1
import com.melvaren.btpv1.PrinterWidth

import java.io.File
import java.util.Date

/**
 * After bind has run, mPrinter and sdkPrinter refer to the same SDK singleton, but only sdkPrinter
 * can be used before bind, because mPrinter is lateinit.
 */
class CoinelBluetoothPrinter: IBluetoothPrinter {

    /**
     * Set only in bind and read only there, to reject a device that has no Bluetooth adapter.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Assigned in bind, so any print call, connect call or receiver callback that runs before bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPrinter: CieBluetoothPrinterV1
    /**
     * Wraps the CoinelPrintServiceMessageHandler built in bind and is handed to the SDK through
     * initializeWithMessenger; nothing else in this class reads it.
     */
    lateinit var mMessenger: Messenger
    /**
     * Holds the application context from bind; the register and unregister calls in the print
     * methods use context!!, so they throw NullPointerException if bind has not run.
     */
    private var context: Context? = null
    /**
     * Holds the receiver of the current print job and stays uninitialized until the first print
     * call, which is why each print method checks isInitialized before unregistering it.
     */
    lateinit var receiptPrinterMessageReceiver: BroadcastReceiver
    companion object {
        /**
         * The text is parsed as a Double, so Float.toString output such as "250.0" is accepted,
         * while non-numeric text throws NumberFormatException. A negative value keeps its minus
         * sign inside the 15 columns: -40.0 prints as twelve spaces then "-40".
         */
        fun formatInteger(str:String):String {
            val n = str.toDouble()
            // The space flag and width 15 right-align the number in 15 columns; the 17-character
            // label plus these 15 fills one 32-column line, e.g. 250.0 prints as twelve spaces then
            // "250", and an amount with paise keeps them: 150.25 prints as "150.25".
            return if (n % 1 == 0.0) String.format("% 15d", n.toLong()) else String.format("% 15.2f", n)
        }
        /**
         * Right-aligns str in a field of length columns, and longer text is returned whole rather
         * than cut. For example, padLeft("1500.00", 10) gives three spaces followed by 1500.00.
         */
        fun padLeft(str:String, length: Int):String{
            return String.format("%1\$" + length + "s", str)
        }
    }
    // Right-aligns the text to the given width; text longer than the width is cut to 15 characters
    private fun fitText(text: String?, length: Int): String {
        // A null value is treated as empty text, so it prints as 15 spaces.
        val originalText = text ?: ""
        // The length test uses the trimmed text, but the padding is applied to the untrimmed text.
        // For example, "ABC" becomes twelve spaces followed by ABC, which fills the 15 value
        // columns after the 17-character label.
        var formattedText = if (originalText.trim { it <= ' ' }.length < length) {
            String.format("%1\$" + length + "s", originalText)
        } else {
            originalText
        }
        // The cut keeps the first 15 characters of the untrimmed text whatever length is passed,
        // and every call in this class passes 15. When the trimmed length exactly equals length,
        // neither branch changes the text.
        if (originalText.trim { it <= ' ' }.length > length) {
            formattedText = formattedText.substring(0, 15)
        }
        return formattedText
    }
    /**
     * Called from onReceive after the printer reports that it is connected. It builds the whole
     * receipt, pauses, then disconnects and unregisters the receiver. Whether it prints or an
     * exception interrupts it, the receiver is removed and the printer is told to stop.
     */
    private fun printPigmyReceipt(customer: Customer, timePrinted:Date, collected: Float?, pigmyReceipt: PigmyReceipt, profile: Profile, logoPath: String?, previousBalance: Float) {

        try {
            val tp = TextPaint()
            val bp = TextPaint()

            // Width, reset and tab stops are set before any text is sent, so the receipt starts
            // from a reset printer at 48 mm.
            mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
            mPrinter.resetPrinter()
            mPrinter.setTabStops()


            mPrinter.setAlignCenter()
            mPrinter.feedOneLine()



            ///////////////// PRINT LOGO ///////////////////////////////

            if(logoPath != null){
                // The logo prints only when the path is non-blank and the file exists; otherwise
                // the receipt starts at the firm name with no error.
                if (logoPath.trim { it <= ' ' }.isNotEmpty()) {
                    if (File(logoPath).exists()) {
                        mPrinter.printImageFile(logoPath, 1)
                    }
                }
            }

            ///////////////// PRINT LOGO ///////////////////////////////


            val total = previousBalance + collected!!;


            // The last entry of pigmyStructure supplies the amount printed on the COLLECTION line,
            // and a null or empty list throws here, which leads to the catch. The total just above
            // is previousBalance plus collected, and a null collected throws NullPointerException.
            // For example, 250 plus 100 gives a total of 350.
            val pigmyBalance = customer.pigmyStructure!![customer.pigmyStructure!!.size -1].pigmyAmount;


            // These strings come from Float.toString and go through formatInteger, so 350.0 prints
            // as 350 and 350.5 prints as 350.50 in the 15-column field.
            val pigmyBalanceStr = pigmyBalance.toString();
            val collectedStr = collected.toString();
            val previousBalanceStr = previousBalance.toString();
            val totalStr = total.toString();

            val customerName = customer.fullName
            // Only the pieces after the first are printed, below the CUSTOMER line, because
            // fitText already puts the first 15 characters there. For an 18-character name
            // ABCDEFGHIJKLMNOPQR, the CUSTOMER line shows ABCDEFGHIJKLMNO and the next line shows
            // PQR, right-aligned. A name of 15 characters or fewer gives an empty list and no
            // extra line.
            val customerNameInParts = splitIntoLines(customerName!!,15)
            mPrinter.setAlignCenter()
            mPrinter.printText(profile.firmName!! + "\n")
            // The heading depends on customerType; a type that matches none of these constants
            // prints no heading, and the rest of the receipt still prints.
            if(customer.customerType == Constants.pigmyType){
                mPrinter.printText("PIGMY COLLECTION\n")
            }else if(customer.customerType == Constants.dailyCollectionType){
                mPrinter.printText("DAILY COLLECTION\n")
            }else if(customer.customerType == Constants.recurringDepositType){
                mPrinter.printText("RECURRING DEPOSIT COLLECTION\n")
            }else if(customer.customerType == Constants.fixedDepositType){
                mPrinter.printText("FIXED DEPOSIT COLLECTION\n")
            }else if(customer.customerType == Constants.weeklyCollectionType){
                mPrinter.printText("WEEKLY COLLECTION\n")
            }else if(customer.customerType == Constants.monthlyCollectionType){
                mPrinter.printText("MONTHLY COLLECTION\n")
            }

            mPrinter.setAlignLeft()
            mPrinter.printText("--------------------------------\n")
            mPrinter.printText("DATE COLLECTED  :" + fitText(pigmyReceipt.receivedDate, 15) + "\n")
            mPrinter.printText("COLLECTOR       :" + fitText(profile.propName, 15) +  "\n")
            mPrinter.printText("CUSTOMER        :" + fitText(customer.fullName, 15) + "\n")
            if (customerNameInParts.size > 1) {
                mPrinter.setAlignRight()
                for (i in 1..<customerNameInParts.size) {
                    mPrinter.printText(customerNameInParts[i] + "\n")
                }
            }
            // Alignment goes back to left after the right-aligned name pieces, so the following
            // label lines start at the left edge.
            mPrinter.setAlignLeft()
            mPrinter.printText("RECEIPT #       :" + fitText(pigmyReceipt.id.toString(), 15) + "\n")
            mPrinter.printText("A/C OPENED DT   :" + fitText(customer.dateOpened, 15) + "\n")
            mPrinter.printText("A/C CLOSING DT  :" + fitText(customer.dateClosing, 15) + "\n")
            mPrinter.printText("A/C #           :" + fitText(customer.accountNumber, 15) + "\n")
            mPrinter.printText("PREV BALANCE    :" + formatInteger(previousBalanceStr) + "\n")
            // COLLECTION shows the pigmyStructure amount and COLLECTED shows this payment. TOTAL
            // BALANCE is the previous balance plus COLLECTED, not plus the COLLECTION figure.
            mPrinter.printText("COLLECTION      :" + formatInteger(pigmyBalanceStr) + "\n")
            mPrinter.printText("COLLECTED       :" + formatInteger(collectedStr) + "\n")
            mPrinter.printText("TOTAL BALANCE   :" + formatInteger(totalStr) + "\n")
            mPrinter.printText("\n\n\n")


            mPrinter.feedOneLine()
            mPrinter.feedOneLine()

            // Because this method runs inside onReceive, the one-second sleep holds the thread
            // that delivers the broadcast.
            try {
                Thread.sleep(1000)
            }catch (ie: InterruptedException){
                ie.printStackTrace()
                Log.v(Constants.logDirectory, "Error in printPigmyReceipt, InterruptedException =" + ie)
            }

            // stopIfConnected and unregistering come only after the pause; the statements
            // disconnect 6000 ms later instead, without blocking.
            mPrinter.stopIfConnected()

            // If any step above throws, the catch below disconnects and unregisters the receiver
            // instead.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(
                receiptPrinterMessageReceiver
            )


        } catch (ex:Exception) {
            val message = ex.message
            Log.v(Constants.logDirectory, "Error in printPigmyReceipt, Exception =" + ex)
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(
                receiptPrinterMessageReceiver
            )
        }



    }
    /**
     * The loan counterpart of printPigmyReceipt, with the same pause, disconnect and unregister on
     * both success and failure. Unlike printPigmyReceipt, it does not call setPrintWidth or
     * resetPrinter, so it prints with whatever width and state the printer already has.
     */
    private fun printLoanRecovery(customer: Customer, timePrinted:Date, collected: Float?, loanRecovery: LoanRecovery, profile: Profile, logoPath: String?, previousCollection: Float, statementType: Int) {

        try {
            val tp = TextPaint()
            val bp = TextPaint()


            mPrinter.setTabStops()


            mPrinter.setAlignCenter()
            mPrinter.feedOneLine()

            ///////////////// PRINT LOGO ///////////////////////////////

            if(logoPath != null){
                if (logoPath.trim { it <= ' ' }.isNotEmpty()) {
                    if (File(logoPath).exists()) {
                        mPrinter.printImageFile(logoPath, 1)
                    }
                }
            }

            ///////////////// PRINT LOGO ///////////////////////////////


            val loanAmount = customer.loanStructure!![customer.loanStructure!!.size - 1].loanAmount
            // The balance is the loanAmount of the last loanStructure entry, minus earlier
            // recoveries, minus this one. For example, 10000 - 2500 - 500 = 7000. A null collected
            // or an empty loanStructure throws, and the catch then disconnects.
            val balance = loanAmount - previousCollection - collected!!

            val customerName = customer.fullName
            val customerNameInParts = splitIntoLines(customerName!!, 15)
            mPrinter.setAlignCenter()
            mPrinter.printText(profile.firmName!! + "\n")

            // A statementType that matches none of the three constants prints no heading.
            if (statementType == Constants.loanRecoveryType) {
                mPrinter.printText("LOAN RECOVERY STATEMENT\n")
            } else if (statementType == Constants.emiRecoveryType) {
                mPrinter.printText("EMI RECOVERY STATEMENT\n")
            } else if (statementType == Constants.plRecoveryType) {
                mPrinter.printText("P L RECOVERY STATEMENT\n")
            }

            mPrinter.setAlignLeft()
            mPrinter.printText("--------------------------------\n")
            mPrinter.printText("DATE COLLECTED  :" + fitText(loanRecovery.recoveryDate, 15) + "\n")
            mPrinter.printText("COLLECTOR       :" + fitText(profile.propName, 15) +  "\n")
            mPrinter.printText("CUSTOMER        :" + fitText(customer.fullName, 15) + "\n")
            if (customerNameInParts.size > 1) {
                mPrinter.setAlignRight()
                for (i in 1..<customerNameInParts.size) {
                    mPrinter.printText(customerNameInParts[i] + "\n")
                }
            }
            mPrinter.setAlignLeft()
            mPrinter.printText("RECEIPT #       :" + fitText(loanRecovery.id.toString(), 15) + "\n")
            mPrinter.printText("A/C OPENED      :" + fitText(customer.dateOpened, 15) + "\n")
            mPrinter.printText("A/C CLOSING DT  :" + fitText(customer.dateClosing, 15) + "\n")
            mPrinter.printText("A/C #           :" + fitText(customer.accountNumber, 15) + "\n")
            // Each amount passes through toString and formatInteger, so whole numbers drop their
            // ".0" and other amounts show two decimals.
            mPrinter.printText("LOAN AMOUNT     :" + formatInteger(loanAmount.toString()) + "\n")
            mPrinter.printText("PREV COLLECTION :" + formatInteger(previousCollection.toString()) + "\n")
            mPrinter.printText("EMI RECEIVED    :" + formatInteger(collected.toString()) + "\n")
            // If collections exceed the loan amount, the balance is negative and prints with its
            // minus sign inside the 15 columns.
            mPrinter.printText("TOTAL BALANCE   :" + formatInteger(balance.toString()) + "\n")
            mPrinter.printText("\n\n\n")


            mPrinter.feedOneLine()
            mPrinter.feedOneLine()

            // Here an interrupted sleep is only printed to the stack trace, not logged, and the
            // disconnect still follows.
            try {
                Thread.sleep(1000)
            }catch (ie: InterruptedException){
                ie.printStackTrace()
            }

            mPrinter.stopIfConnected()

            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(
                receiptPrinterMessageReceiver
            )


        } catch (ex:Exception) {
            val message = ex.message
            Log.v(Constants.logDirectory, "Error in printLoanRecovery, Exception =" + ex)
            mPrinter.stopIfConnected()
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(
                receiptPrinterMessageReceiver
            )
        }
    }
    // Splits a name longer than lineLength into pieces whose trimmed length is lineLength
    private fun splitIntoLines(str: String, lineLength: Int): List<String> {
        // When the trimmed text fits within lineLength, the result is an empty list, so callers
        // print no extra lines.
        val result: MutableList<String> = ArrayList()
        var lineBuilder = StringBuilder()
        val strToBeAdded = str.trim { it <= ' ' }

        if (strToBeAdded.length > lineLength) {
            for (i in 0..<strToBeAdded.length) {
                val ch = strToBeAdded.substring(i, i + 1)
                lineBuilder.append(ch)
                // A piece is closed when its trimmed length equals lineLength or when the last
                // character is reached, so the final piece can be shorter. For example, 18 letters
                // with lineLength 15 give pieces of 15 and 3 characters.
                if (lineBuilder.toString().trim { it <= ' ' }.length == lineLength || i == strToBeAdded.length - 1) {
                    result.add(lineBuilder.toString())
                    lineBuilder = StringBuilder()
                }
            }
        }
        return result
    }


    /**
     * Goes through sdkPrinter, the same singleton that bind stores in mPrinter, so release works
     * even if bind never ran. forgetDevice is called before stopIfConnected.
     */
    override fun release() {
        sdkPrinter.forgetDevice();
        sdkPrinter.stopIfConnected()
    }

    /**
     * Passes the SDK's getInitState value through unchanged, again through the singleton rather
     * than mPrinter.
     */
    override fun getConnectionState(): Int{
        return sdkPrinter.getInitState()
    }

    /**
     * Prints a month's loan recovery statement. This method only sets up the receiver and asks for
     * a connection; the receiver prints the header and one row per LoanRecovery when status 3
     * arrives.
     */
    override fun printLoanRecoveries(statementMonth: String, loanRecoveries: List<LoanRecovery>,customerName: String, customerCode: String, printDate: String, profile: Profile, logoPath: String?, timePrinted: String, statementType: Int) {
        val intentFilter = IntentFilter().apply {
            addAction(Constants.actionFilterOldPrinterConnected)
        }
        // Only one job's receiver is tracked, so the previous one is unregistered before the field
        // is overwritten. Otherwise it would stay registered with nothing left to remove it, and a
        // connected broadcast would run both jobs.
        if (this::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiptPrinterMessageReceiver)
        }
        receiptPrinterMessageReceiver = object:BroadcastReceiver(){
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(Constants.logDirectory, "Old Printer Message Received");
                // Bundle.getInt returns 0 when the key is missing, so status is null only when the
                // intent has no extras. In every case only 3 starts printing, and any other status
                // leaves the receiver registered for a later broadcast.
                val bundle = intent.extras;
                var status:Int? = null;
                if (bundle != null) {
                    status = bundle.getInt(Constants.connectionStatus)
                }

                // 3: printer connected
                if(status != null && status == 3) {
                    Log.v(Constants.logDirectory,"Old Printer State is CONNECTED");


                    // The statement resets width and printer state before its logo, as
                    // printPigmyReceipt does.
                    mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
                    mPrinter.resetPrinter()
                    mPrinter.setAlignCenter()
                    mPrinter.feedOneLine()
                    if(logoPath != null){
                        if(logoPath.trim{it<=' '}.isNotEmpty()){
                            if(File(logoPath).exists()){
                                mPrinter.printImageFile(logoPath, 1)
                            }

                        }
                    }

                    mPrinter.setAlignCenter()
                    mPrinter.printText(profile.firmName!! + "\n")
                    if (statementType == Constants.loanRecoveryType) {
                        mPrinter.printText("LOAN RECOVERY STATEMENT\n")
                    } else if (statementType == Constants.emiRecoveryType) {
                        mPrinter.printText("EMI RECOVERY STATEMENT\n")
                    } else if (statementType == Constants.plRecoveryType) {
                        mPrinter.printText("P L RECOVERY STATEMENT\n")
                    }
                    mPrinter.setAlignLeft()
                    mPrinter.printText("--------------------------------\n")
                    mPrinter.printText("CUSTOMER NAME   :" + fitText(customerName, 15) + "\n")
                    mPrinter.printText("CUSTOMER CODE   :" + fitText(customerCode, 15) + "\n")
                    mPrinter.printText("DATE PRINTED    :" + fitText(printDate, 15) + "\n")
                    mPrinter.printText("TIME PRINTED    :" + fitText(timePrinted, 15) + "\n")
                    mPrinter.printText("STATEMENT MONTH :" + fitText(statementMonth, 15) + "\n")
                    mPrinter.setAlignLeft()
                    mPrinter.printText("--------------------------------\n")
                    // The header lines are 32 characters wide, matching the dashed rule above
                    // them.
                    mPrinter.printText("Date            Loan   Recovered\n")
                    mPrinter.printText("              Amount      Amount\n")
                    mPrinter.printText("--------------------------------\n")
                    mPrinter.setAlignRight()
                    // Each row is the date, a space, a 10-column amount, a space and another
                    // 10-column amount, so a 10-character date fills exactly 32 columns. For
                    // example, amounts 10000 and 1500 print as 10000.00 and 1500.00, each padded
                    // to 10 columns. An empty list prints only the headers and the end line.
                    for (loanRecovery in loanRecoveries) {
                        mPrinter.printText(
                            (loanRecovery.recoveryDate.toString() + " "
                                    + padLeft(
                                String.format("%.2f", loanRecovery.loanAmount),
                                10
                            ) + " "
                                    + padLeft(
                                String.format("%.2f", loanRecovery.recoveredAmount),
                                10
                            ) + "\n")
                        )
                    }
                    mPrinter.printText("\n")
                    mPrinter.setAlignCenter()
                    mPrinter.printText("---End Of Statement---")

                    // trimIndent drops the blank first and last lines, leaving two line breaks:
                    // the first ends the End Of Statement line and the second adds one blank line.
                    mPrinter.printText(
                        """



""".trimIndent()
                    )

                    mPrinter.feedOneLine()
                    mPrinter.feedOneLine()

                    // The disconnect is posted, so onReceive returns at once, and is skipped if
                    // a newer print has taken over.
                    val receiver = this
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (receiptPrinterMessageReceiver === receiver) {
                            mPrinter.stopIfConnected()
                        }
                    }, 6000)

                    // Unregistering right after queuing the disconnect stops a later connected
                    // broadcast from printing this statement again.
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                        receiptPrinterMessageReceiver
                    )
                }
            }

        }

        // The receiver is registered before connectSavedDevice is called, so a connection broadcast
        // that follows it is already caught. Printing happens only in onReceive, not in this method.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            receiptPrinterMessageReceiver, intentFilter
        )

        // If the printer never reports status 3, nothing prints, and the receiver stays registered
        // until the next print call replaces it.
        mPrinter.connectSavedDevice()

    }

    /**
     * Follows the same flow as printLoanRecoveries, for deposit-type statements. statementType
     * picks both the title and the second column's header.
     */
    override fun printPigmyReceipts(statementMonth: String, pigmyReceipts: List<PigmyReceipt>, customerName: String, customerCode: String, printDate: String, profile: Profile, logoPath: String?, timePrinted: String, statementType: Int) {
        val intentFilter = IntentFilter().apply {
            addAction(Constants.actionFilterOldPrinterConnected)
        }
        if (this::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiptPrinterMessageReceiver)
        }
        receiptPrinterMessageReceiver = object:BroadcastReceiver(){
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(Constants.logDirectory, "Old Printer Message Received");
                val bundle = intent.extras;
                var status:Int? = null;
                if (bundle != null) {
                    status = bundle.getInt(Constants.connectionStatus)
                }

                // 3: printer connected
                if(status != null && status == 3) {
                    Log.v(Constants.logDirectory,"Old Printer State is CONNECTED");


                    mPrinter.setPrintWidth(PrinterWidth.PRINT_WIDTH_48MM)
                    mPrinter.resetPrinter()
                    mPrinter.setAlignCenter()
                    mPrinter.feedOneLine()
                    if(logoPath != null){
                        if(logoPath.trim{it<=' '}.isNotEmpty()){
                            if(File(logoPath).exists()){
                                mPrinter.printImageFile(logoPath, 1)
                            }

                        }
                    }

                    mPrinter.setAlignCenter()
                    mPrinter.printText(profile.firmName!! + "\n")
                    if (statementType == Constants.pigmyType) {
                        mPrinter.printText("PIGMY STATEMENT\n")
                    } else if (statementType == Constants.dailyCollectionType) {
                        mPrinter.printText("DAILY COLLECTION STATEMENT\n")
                    } else if (statementType == Constants.recurringDepositType) {
                        mPrinter.printText("RECURRING DEPOSIT STATEMENT\n")
                    } else if (statementType == Constants.fixedDepositType) {
                        mPrinter.printText("FIXED DEPOSIT STATEMENT\n")
                    } else if (statementType == Constants.weeklyCollectionType) {
                        mPrinter.printText("WEEKLY COLLECTION STATEMENT\n")
                    } else if (statementType == Constants.monthlyCollectionType) {
                        mPrinter.printText("MONTHLY COLLECTION STATEMENT\n")
                    }
                    mPrinter.setAlignLeft()
                    mPrinter.printText("--------------------------------\n")
                    mPrinter.printText("CUSTOMER NAME   :" + fitText(customerName, 15) + "\n")
                    mPrinter.printText("CUSTOMER CODE   :" + fitText(customerCode, 15) + "\n")
                    mPrinter.printText("DATE PRINTED    :" + fitText(printDate, 15) + "\n")
                    mPrinter.printText("TIME PRINTED    :" + fitText(timePrinted, 15) + "\n")
                    mPrinter.printText("STATEMENT MONTH :" + fitText(statementMonth, 15) + "\n")
                    mPrinter.setAlignLeft()
                    mPrinter.printText("--------------------------------\n")
                    // The column header changes with statementType; an unmatched type prints only
                    // the Amount line beneath it.
                    if (statementType == Constants.pigmyType) {
                        mPrinter.printText("Date           Pigmy    Received\n")
                    } else if (statementType == Constants.dailyCollectionType) {
                        mPrinter.printText("Date              DC    Received\n")
                    } else if (statementType == Constants.recurringDepositType) {
                        mPrinter.printText("Date              RD    Received\n")
                    } else if (statementType == Constants.fixedDepositType) {
                        mPrinter.printText("Date              FD    Received\n")
                    } else if (statementType == Constants.weeklyCollectionType) {
                        mPrinter.printText("Date              WC    Received\n")
                    } else if (statementType == Constants.monthlyCollectionType) {
                        mPrinter.printText("Date              MC    Received\n")
                    }
                    mPrinter.printText("              Amount      Amount\n")
                    mPrinter.printText("--------------------------------\n")
                    mPrinter.setAlignRight()
                    // Rows use pigmyAmount and receivedAmount, with the same 10-column padding as
                    // the loan statement.
                    for (pigmyReceipt in pigmyReceipts) {
                        mPrinter.printText(
                            (pigmyReceipt.receivedDate.toString() + " "
                                    + padLeft(
                                String.format("%.2f", pigmyReceipt.pigmyAmount),
                                10
                            ) + " "
                                    + padLeft(
                                String.format("%.2f", pigmyReceipt.receivedAmount),
                                10
                            ) + "\n")
                        )
                    }
                    mPrinter.printText("\n")
                    mPrinter.setAlignCenter()
                    mPrinter.printText("---End Of Statement---")

                    mPrinter.printText(
                        """



""".trimIndent()
                    )

                    mPrinter.feedOneLine()
                    mPrinter.feedOneLine()

                    // Calling a print method again within 6000 ms reassigns the field, so this
                    // timer finds a different receiver and leaves the new job's connection open.
                    val receiver = this
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (receiptPrinterMessageReceiver === receiver) {
                            mPrinter.stopIfConnected()
                        }
                    }, 6000)

                    // Unregistered at once, so a reconnect broadcast cannot print this statement a
                    // second time.
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                        receiptPrinterMessageReceiver
                    )
                }
            }

        }

        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            receiptPrinterMessageReceiver, intentFilter
        )

        mPrinter.connectSavedDevice()

    }

    /**
     * Only binds the activity to the SDK; the connection requests themselves come from
     * connectSavedDevice in the print methods. mPrinter must already have been set by bind.
     */
    override fun connect(activity: Activity) {
        mPrinter.bindActivity(activity)
    }

    /**
     * Prints a single receipt, with printType choosing between printPigmyReceipt and
     * printLoanRecovery. To match, object must be a Customer, value1 a Date, value2 a Float, and
     * value3 either a PigmyReceipt or a LoanRecovery.
     */
    override fun printSummary(printType: String, `object`: Any, value1: Any, value2: Any, value3: Any, profile: Profile, logoPath: String?, previousBalance: Float, previousCollection: Float, statementType: Int) {
        val intentFilter = IntentFilter().apply {
            addAction(Constants.actionFilterOldPrinterConnected)
        }
        if (this::receiptPrinterMessageReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiptPrinterMessageReceiver)
        }
        receiptPrinterMessageReceiver = object:BroadcastReceiver(){
            override fun onReceive(ctx: Context, intent: Intent) {
                Log.v(Constants.logDirectory, "Old Printer Message Received");
                val bundle = intent.extras;
                var status:Int? = null;
                if (bundle != null) {
                    status = bundle.getInt(Constants.connectionStatus)
                }

                // 3: printer connected
                if(status != null && status == 3){
                    Log.v(Constants.logDirectory,"Old Printer State is CONNECTED");
                    // printType is trimmed before it is compared, so surrounding spaces still
                    // match, and an unmatched type prints nothing and leaves the receiver
                    // registered. The casts run in onReceive before the chosen method's try block,
                    // so a wrong argument type is thrown from onReceive rather than caught there.
                    if(printType.trim{it<=' '}== Constants.printPigmyReceiptAction){
                        printPigmyReceipt(
                            `object` as Customer,
                            value1 as Date,
                            value2 as Float,
                            value3 as PigmyReceipt,
                            profile,
                            logoPath,
                            previousBalance)
                    }else if(printType.trim{it<=' '}== Constants.printLoanRecoveryAction){
                        printLoanRecovery(
                            `object` as Customer,
                            value1 as Date,
                            value2 as Float,
                            value3 as LoanRecovery,
                            profile,
                            logoPath,
                            previousCollection,
                            statementType)
                    }
                }
            }
        }

        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            receiptPrinterMessageReceiver, intentFilter
        )

        // Unlike the statement receivers, this job disconnects and unregisters inside
        // printPigmyReceipt or printLoanRecovery, after their one-second pause.
        mPrinter.connectSavedDevice()
    }




    /**
     * Must run before every other method except release and getConnectionState. It throws a plain
     * Exception when the device has no Bluetooth adapter, which leaves mPrinter unset.
     */
    override fun bind(activity: Activity) {
        // The application context is stored rather than the activity, and it is the context that
        // every register and unregister call in this class uses.
        this.context = activity.applicationContext
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(this.bluetoothAdapter == null){
            throw Exception("Bluetooth Not Supported");
        }

        // mPrinter is the SDK singleton, so every instance of this class drives the same printer
        // object.
        mPrinter = CieBluetoothPrinterV1.INSTANCE
        mMessenger = Messenger(CoinelPrintServiceMessageHandler(activity))
        mPrinter.initializeWithMessenger(activity, mMessenger);
        Log.v(Constants.logDirectory, "Old Printer configured");

    }

    /**
     * Reads the singleton on each access, so unlike mPrinter it works before bind; after bind,
     * both refer to the same object.
     */
    val sdkPrinter: CieBluetoothPrinterV1
        get() = CieBluetoothPrinterV1.INSTANCE

}
