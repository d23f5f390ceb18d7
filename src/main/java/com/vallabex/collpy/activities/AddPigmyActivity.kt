/*
 * Lets the user set or update the collection amount for one customer, who arrives as JSON in the
 * "CUSTOMER" extra. onCreate parses that customer and picks the title and field hint from
 * customerType. If the customer already has entries in pigmyStructure, it switches to update mode
 * and fills the field with the last amount. It then adds the customer snapshot fragment. The save
 * menu item validates the amount, stores a new Pigmy through PigmyDataService and adds it to the
 * in-memory customer. A new account then gets an SMS prompt, while an update simply finishes.
 */
package com.vallabex.collpy.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.common.PigmyCalendarHelper
import com.vallabex.collpy.communication.SmsService
import com.vallabex.collpy.dataservices.PigmyDataService
import com.vallabex.collpy.fragments.CustomerDataSnapshotFragment
import com.vallabex.collpy.helpers.AdapterHelper
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Pigmy
import com.vallabex.collpy.premium.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

class AddPigmyActivity : BaseActivity(), CustomerDataSnapshotFragment.OnFragmentInteractionListener {

    /**
     * Parsed once in onCreate and used with !! everywhere else, so every other method relies on
     * onCreate having set it.
     */
    private var customer: Customer? = null
    /**
     * True only when the customer already had at least one pigmyStructure entry at onCreate; it
     * decides whether saving shows the SMS prompt.
     */
    private var isUpdate: Boolean = false

    /**
     * Only shown for a new entry; both buttons finish the activity, and setCancelable(false) keeps
     * the user from dismissing it without choosing.
     */
    private fun showSmsConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        val activity = this
        builder.setTitle("Account Opening")
        builder.setMessage("Would you like to send SMS to " + customer!!.fullName + " ?")
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
            sendSmsAndFinish(
                activity,
                dialog,
                which
            )
        }
        builder.setNegativeButton(applicationContext.getString(R.string.not_now)) { dialog, which ->
            closeOnSmsDeclined(
                activity,
                dialog,
                which
            )
        }
        builder.show()
    }

    /**
     * Builds the account-opened text from the customer and the stored profile, sends it to the
     * customer's mobile number, then finishes with the result that savePigmy already set.
     */
    private fun sendSmsAndFinish(
        activity: AddPigmyActivity,
        dialog: DialogInterface,
        which: Int,
    ) {
        val msg = AdapterHelper.buildPigmyOpenedMessage(
            this.customer,
            CommonService.getProfile(applicationContext)
        )
        SmsService.sendSms(
            activity,
            this.customer!!.mobileNumber,
            msg,
            this.customer!!.fullName
        )
        finish()
    }

    private fun closeOnSmsDeclined(
        activity: AddPigmyActivity,
        dialog: DialogInterface,
        which: Int,
    ) {
        finish()
    }

    /**
     * Any fragment already present, for example one the fragment manager restored after
     * recreation, stops a second snapshot from being added into the same container.
     */
    private fun showSnapshotFragment() {
        if (supportFragmentManager.fragments.size > 0) {
            return
        }

        val fragment = CustomerDataSnapshotFragment.newInstance("Add/Update Pigmy", customer)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_title_details, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    /**
     * Cancel reports the same FINISH_ACTIVITY_CODE as a save, so the caller cannot tell the two
     * apart from the result code alone.
     */
    private fun closeWithResult() {
        setResult(Constants.FINISH_ACTIVITY_CODE)
        finish()
    }

    private fun savePigmy() {
        // The input must be non-null, non-blank after trimming and parseable as a Double. For
        // example, "   " and "12a" both fail and go to the error branch, while "150" passes and
        // becomes 150.0.
        if (findViewById<EditText>(R.id.etAmount).text != null &&
            findViewById<EditText>(R.id.etAmount).text.toString().trim { it <= ' ' }.isNotEmpty() &&
            findViewById<EditText>(R.id.etAmount).text.toString().toDoubleOrNull() != null) {
            val pigmy = Pigmy()
            pigmy.customerGuid = customer!!.customerGuid
            pigmy.pigmyAmount = findViewById<EditText>(R.id.etAmount).text.toString().toDouble()

            // A customer with no earlier entries gets a start taken from PigmyCalendarHelper's
            // mode-dependent current date. A customer with earlier entries gets DateHelper's
            // current year-month key.
            pigmy.startMonth =
                if(customer!!.pigmyStructure == null || customer!!.pigmyStructure.isEmpty()) PigmyCalendarHelper.getCurrentDateForMode(applicationContext)
                else DateHelper.getCurrentYearMonthKey()
            pigmy.endMonth = 209912
            pigmy.isActive = true

            // The insert result becomes the entry's id before the entry is added to the in-memory
            // list.
            pigmy.id = PigmyDataService.insertPigmy(applicationContext, pigmy)

            // pigmyStructure can arrive as null from the JSON, so it is created before the new
            // entry is appended.
            if (customer!!.pigmyStructure == null) {
                customer!!.pigmyStructure = ArrayList()
            }

            customer!!.pigmyStructure.add(pigmy)

            // The result is set before the dialog, so it is already in place whichever button
            // later finishes the activity.
            setResult(Constants.FINISH_ACTIVITY_CODE)
            if (!isUpdate)
                showSmsConfirmationDialog()
            else
                finish()
        } else {
            // The message matches customerType 1, 3, 4, 5, 6 or 7. Any other type gets no field
            // error, only the toast below.
            if (customer!!.customerType == 1)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.pigmy_amount_required)
            else if (customer!!.customerType == 3)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.dc_amount_required)
            if (customer!!.customerType == 5)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.fd_amount_required)
            if (customer!!.customerType == 4)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.rd_amount_required)
            if (customer!!.customerType == 6)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.wc_amount_required)
            if (customer!!.customerType == 7)
                findViewById<EditText>(R.id.etAmount).error =
                    resources.getString(R.string.mc_amount_required)

            Toast.makeText(
                applicationContext,
                resources.getString(R.string.fill_required_details),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pigmy)

        val extras = intent.extras

        val gson = Gson()
        // Throws if the intent has no extras, because of extras!!. A missing or unparseable
        // "CUSTOMER" value leaves customer null, and the later !! uses would then fail.
        customer = gson.fromJson(extras!!.getString("CUSTOMER"), Customer::class.java)

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // These titles are for adding; the block below replaces them when existing entries are
        // found.
        if (customer!!.customerType == 1) {
            setTitle(resources.getString(R.string.title_set_pigmy_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.pigmy_amount)
        } else if (customer!!.customerType == 3) {
            setTitle(resources.getString(R.string.title_set_dc_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.dc_amount)
        } else if (customer!!.customerType == 4) {
            setTitle(resources.getString(R.string.title_set_rd_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.rd_amount)
        } else if (customer!!.customerType == 5) {
            setTitle(resources.getString(R.string.title_set_fd_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.fd_amount)
        } else if (customer!!.customerType == 6) {
            setTitle(resources.getString(R.string.title_set_wc_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.wc_amount)
        } else if (customer!!.customerType == 7) {
            setTitle(resources.getString(R.string.title_set_mc_amount))
            findViewById<TextInputLayout>(R.id.tilAmount).hint =
                resources.getString(R.string.mc_amount)
        }

        // The last list element holds the amount to prefill. With three entries, index 2 is used,
        // and its amount is formatted by padDecimalZeros.
        if (customer!!.pigmyStructure != null && customer!!.pigmyStructure.size > 0) {
            isUpdate = true
            findViewById<EditText>(R.id.etAmount).setText(
                FormatHelper.padDecimalZeros(
                    customer!!.pigmyStructure[customer!!.pigmyStructure.size - 1].pigmyAmount.toString()
                )
            )

            if (customer!!.customerType == 1) {
                setTitle(resources.getString(R.string.title_update_pigmy_amount))
            } else if (customer!!.customerType == 3) {
                setTitle(resources.getString(R.string.title_update_dc_amount))
            } else if (customer!!.customerType == 4) {
                setTitle(resources.getString(R.string.title_update_rd_amount))
            } else if (customer!!.customerType == 5) {
                setTitle(resources.getString(R.string.title_update_fd_amount))
            } else if (customer!!.customerType == 6) {
                setTitle(resources.getString(R.string.title_update_wc_amount))
            } else if (customer!!.customerType == 7) {
                setTitle(resources.getString(R.string.title_update_mc_amount))
            }
        }
        showSnapshotFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every branch falls through to the superclass result; the menu itself comes from menu_save,
     * inflated in onCreateOptionsMenu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                savePigmy()
            }

            R.id.action_cancel -> {
                closeWithResult()
            }

            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
