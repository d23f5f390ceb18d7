/*
 * Runs the screen that creates or edits a customer record, then hands a saved customer on to a
 * loan or pigmy screen. onCreate reads the intent extras. In edit mode it decodes the customer
 * from JSON, locks the type chips, checks the chip for the stored type and copies the fields into
 * the form, and only after that attaches the listeners. The save action runs validateAndSave,
 * which copies the form back into the shared customer object, validates it, and inserts or updates
 * it through CustomerDataService. When that succeeds, startNextActivity passes the customer on as
 * JSON. Results from that screen and from the barcode scanner come back through onActivityResult,
 * and customer and customerType are the state that ties these steps together.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.R as CollpyR
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.UIHelper
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.premium.R
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import java.util.Date
import java.util.UUID

@Suppress("DEPRECATION")
class AddCustomerActivity : BaseActivity(){
    /**
     * Stays null until edit mode decodes a customer from the extras or validateAndSave creates
     * one, so every method that uses !! on it depends on one of those having run.
     */
    private var customer:Customer? = null
    /**
     * Taken from the IN_EDIT_MODE extra and read only inside onCreate to choose between the edit
     * and the new-customer setup.
     */
    private var inEditMode = false
    /**
     * 0 means no type is chosen, and validateAndSave rejects any value <= 0. The chip listener
     * sets it, and in edit mode it is copied from the decoded customer.
     */
    private var customerType = 0

    /**
     * True only when both date strings are non-null and non-empty. It uses !! on customer, so it
     * may only be read after customer is set, as fillFields does.
     */
    private val hasOpenAndClosingDates: Boolean
        get() {
            return customer!!.dateOpened != null && customer!!.dateClosing != null && customer!!.dateOpened!!.isNotEmpty() && customer!!.dateClosing!!.isNotEmpty()
        }

    private fun clearForm() {

    }

    /**
     * Leaves without navigating unless the customer has been saved with a positive id. Type codes
     * 2, 8 and 9 open AddLoanActivity and every other code opens AddPigmyActivity, so for example
     * type 5 goes to the pigmy screen.
     */
    private fun startNextActivity(){
        if(customer == null) return
        if (customer!!.id <= 0) return

        var c: Class<*>
        when (customer!!.customerType) {
            2 -> c = AddLoanActivity::class.java
            8 -> c = AddLoanActivity::class.java
            9 -> c = AddLoanActivity::class.java
            else -> c =  AddPigmyActivity::class.java
        }
        val intent = Intent(this, c)
        val gson = Gson()
        // The JSON goes under the same "CUSTOMER" key that onCreate decodes in edit mode, and it
        // includes the id assigned by the save.
        val strCust = gson.toJson(customer)
        intent.putExtra("CUSTOMER", strCust)
        // Uses Constants.REQUEST_CODE so that onActivityResult can close this form when the next
        // screen reports FINISH_ACTIVITY_CODE.
        startActivityForResult(intent, Constants.REQUEST_CODE)
    }

    /**
     * Needs a non-null customer, which is why onCreate calls it only after decoding one in edit
     * mode. Each stored string is written into the EditText for the same field.
     */
    private fun fillFields(){
        val fullName = findViewById<EditText>(CollpyR.id.etFullName)
        fullName.setText(customer!!.fullName)

        val customerCode = findViewById<EditText>(CollpyR.id.etCustomerCode)
        customerCode.setText(customer!!.customerCode)

        val doorNumber = findViewById<EditText>(CollpyR.id.etDoorNumber)
        doorNumber.setText(customer!!.doorNumber)

        val apartmentName = findViewById<EditText>(CollpyR.id.etApartmentName)
        apartmentName.setText(customer!!.apartmentName)

        val mainRoad = findViewById<EditText>(CollpyR.id.etMainRoad)
        mainRoad.setText(customer!!.mainRoad)

        val crossRoad = findViewById<EditText>(CollpyR.id.etCrossRoad)
        crossRoad.setText(customer!!.crossRoad)

        val layout = findViewById<EditText>(CollpyR.id.etLayout)
        layout.setText(customer!!.layout)

        val extension = findViewById<EditText>(CollpyR.id.etExtension)
        extension.setText(customer!!.extension)

        val mobileNumber = findViewById<EditText>(CollpyR.id.etMobileNumber)
        mobileNumber.setText(customer!!.mobileNumber)

        val accountNumber = findViewById<EditText>(CollpyR.id.etAccountNumber)
        accountNumber.setText(customer!!.accountNumber)

        val dateOpened = findViewById<EditText>(CollpyR.id.etDateOpened)
        dateOpened.setText(customer!!.dateOpened)

        val dateClosing = findViewById<EditText>(CollpyR.id.etDateClosing)
        dateClosing.setText(customer!!.dateClosing)

        val bankName = findViewById<EditText>(CollpyR.id.etBankName)
        bankName.setText(customer!!.bankName)

        val bankBranch = findViewById<EditText>(CollpyR.id.etBankBranch)
        bankBranch.setText(customer!!.bankBranch)

        val bankCity = findViewById<EditText>(CollpyR.id.etBankCity)
        bankCity.setText(customer!!.bankCity)

        // The days count is derived with DateHelper.daysBetween over the two parsed dates. The
        // etDays watcher is attached later in onCreate, so this setText does not trigger a
        // recomputation of the closing date.
        if (hasOpenAndClosingDates) {
            val days = findViewById<TextInputEditText>(CollpyR.id.etDays)
            val daysVal = DateHelper.daysBetween(
                DateHelper.parseDate(customer!!.dateOpened),
                DateHelper.parseDate(customer!!.dateClosing)
            )
            days.setText(daysVal.toString())
        }

        // Get activation details for this customer
        CustomerDataService.getActivation( applicationContext, customer!!.customerGuid)
    }

    /**
     * Returns false when any check fails and true once the insert or update has been attempted.
     * Even when it returns true, startNextActivity still checks that the id came back positive.
     */
    private fun validateAndSave(): Boolean {
        if (customer == null) customer = Customer()
        // A null or whitespace-only guid is replaced with a fresh random UUID. An existing guid is
        // kept, so an edited record keeps its identity.
        if (customer!!.customerGuid != null) {
            if (customer!!.customerGuid!!.trim { it <= ' ' }.isEmpty()) customer!!.customerGuid =
                UUID.randomUUID().toString()
        } else customer!!.customerGuid = UUID.randomUUID().toString()

        // The form values overwrite the customer's fields before validation, so the shared object
        // holds the entered values even if validation then fails.
        customer!!.customerType = customerType
        customer!!.fullName = findViewById<EditText>(CollpyR.id.etFullName).text.toString()
        customer!!.customerCode = findViewById<EditText>(CollpyR.id.etCustomerCode).text.toString()
        customer!!.doorNumber = (findViewById<EditText>(CollpyR.id.etDoorNumber)).text.toString()
        customer!!.apartmentName = (findViewById<EditText>(CollpyR.id.etApartmentName)).text.toString()
        customer!!.mainRoad = (findViewById<EditText>(CollpyR.id.etMainRoad)).text.toString()
        customer!!.crossRoad = (findViewById<EditText>(CollpyR.id.etCrossRoad)).text.toString()
        customer!!.layout = (findViewById<EditText>(CollpyR.id.etLayout)).text.toString()
        customer!!.extension = (findViewById<EditText>(CollpyR.id.etExtension)).text.toString()
        customer!!.mobileNumber = (findViewById<EditText>(CollpyR.id.etMobileNumber)).text.toString()
        customer!!.accountNumber = (findViewById<EditText>(CollpyR.id.etAccountNumber)).text.toString()
        customer!!.dateOpened = (findViewById<EditText>(CollpyR.id.etDateOpened)).text.toString()
        customer!!.dateClosing = (findViewById<EditText>(CollpyR.id.etDateClosing)).text.toString()
        customer!!.bankName = (findViewById<EditText>(CollpyR.id.etBankName)).text.toString()
        customer!!.bankBranch = (findViewById<EditText>(CollpyR.id.etBankBranch)).text.toString()
        customer!!.bankCity = (findViewById<EditText>(CollpyR.id.etBankCity)).text.toString()

        // Every save marks the customer active, whatever value it had before.
        customer!!.isActive = true

        //Validate data first
        var isOk = true
        // The error is shown on the type label because no chip in the group is checked.
        if (customerType <= 0) { // Validate customer type
            val etCustomerType = findViewById<TextView>(CollpyR.id.tvCustomerType)
            etCustomerType.error = "Please select customer type"
            isOk = false
        }
        // Validate Customer Name
        if (customer!!.fullName != null && customer!!.fullName!!.trim { it <= ' ' }.isEmpty()) {
            // trim removes only leading and trailing characters <= ' ', so a name made only of
            // spaces counts as empty.
            val fullName = findViewById<EditText>(CollpyR.id.etFullName)
            fullName.error = resources
                .getString(R.string.customer_name_required)
            isOk = false
        }
        // Validate Mobile number
        if (customer!!.mobileNumber!!.trim { it <= ' ' }.length < 10) {
            // Needs at least 10 characters after trimming the ends. For example, " 987654321 "
            // trims to 9 characters and fails, while inner spaces still count toward the length.
            val mobileNumber = findViewById<EditText>(CollpyR.id.etMobileNumber)
            mobileNumber.error = resources
                .getString(R.string.mobile_number_required)
            isOk = false
        }
        // Validate Date opened
        if (customer!!.dateOpened!!.length < 10) {
            // The date fields accept no typing and are filled by the pickers, so an empty value
            // here means no date was picked. The else branch clears an error left over from an
            // earlier failed attempt.
            val dateOpened = findViewById<EditText>(CollpyR.id.etDateOpened)
            dateOpened.error = resources
                .getString(R.string.date_required)
            isOk = false
        } else {
            val dateOpened = findViewById<EditText>(CollpyR.id.etDateOpened)
            dateOpened.error = null
        }
        // Every check runs before this point, so all invalid fields show their errors together.
        // The snackbar is anchored to the name field.
        if (!isOk) {
            val msg = resources.getString(R.string.fill_required_details)
            val requiredField = findViewById<EditText>(CollpyR.id.etFullName)
            showSnackbar(msg, requiredField)
            return false
        }

        // Insert a new customer or update an existing one
        if (customer!!.id == null || customer!!.id <= 0) customer!!.id = CustomerDataService.insertCustomer(applicationContext, customer)
        else CustomerDataService.saveCustomer(applicationContext, customer)

        // The branch just above stores whatever insertCustomer returns as the id, or calls
        // saveCustomer when the id is already positive. A non-positive id suppresses this toast
        // and later makes startNextActivity return early.
        if (customer!!.id != null && customer!!.id > 0) // Display confirmation
        {Toast.makeText(
            applicationContext,
            resources.getString(R.string.customer_profile_created),
            Toast.LENGTH_SHORT
        ).show()
        }

        return true
    }

    /**
     * Two listeners are attached: the etDays watcher, which derives the closing date, and the chip
     * group listener, which sets customerType.
     */
    private fun setupListeners() {
        val etDays = findViewById<TextInputEditText>(CollpyR.id.etDays)
        etDays.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Closing date = date opened + days. For example, with a date opened set and "30"
                // typed into days, the closing date becomes addDaysFormatted(opened, 30). Clearing
                // days also clears the closing date, while an empty date opened leaves the closing
                // date untouched.
                val dateOpened = findViewById<EditText>(CollpyR.id.etDateOpened)
                val strDateOpened = dateOpened.text
                    .toString()
                if (strDateOpened.length == 0 || s.toString().length == 0) {
                    if (s.toString().length == 0) {
                        val dateClosing = findViewById<EditText>(CollpyR.id.etDateClosing)
                        dateClosing.setText("")
                    }
                    return
                }
                // Text that is not an integer makes Integer.valueOf throw a NumberFormatException.
                val days = Integer.valueOf(s.toString())
                val dtOpened = DateHelper
                    .parseDate(findViewById<EditText>(CollpyR.id.etDateOpened).text.toString())
                val dateClosing = findViewById<EditText>(CollpyR.id.etDateClosing)
                val dt = DateHelper.addDaysFormatted(
                    dtOpened,
                    days.toString().toInt()
                )
                dateClosing.setText(dt)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Only etDays has a watcher, so picking dates directly never updates the days field.
        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType)
        chipGroup.setOnCheckedChangeListener { group: ChipGroup, checkedId: Int ->
            this.onCustomerTypeChecked(
                group,
                checkedId
            )
        };
    }

    private fun onCustomerTypeChecked(
        chipGroup: ChipGroup,
        checkedId: Int
    ) {
        // When no chip matches checkedId, for example after the selection is cleared, customerType
        // goes back to 0 so that validation fails.
        val checkedChip = chipGroup.findViewById<Chip>(checkedId) ?: run { customerType = 0; return }
        val customerTypes = resources
            .getStringArray(R.array.customer_types_code_array)

        // The chip tag must be an integer string holding a 1-based index into
        // customer_types_code_array. For example, tag "3" reads element 2, and that element is
        // parsed as the type code.
        val strType =  customerTypes[checkedChip.tag.toString().toInt() - 1]
        customerType = Integer.valueOf(strType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This request code comes from startNextActivity, and FINISH_ACTIVITY_CODE returns early
        // without reaching the barcode handling.
        if (requestCode == Constants.REQUEST_CODE) {
            // When the follow-up screen returns FINISH_ACTIVITY_CODE, this form closes as well.
            if (resultCode == Constants.FINISH_ACTIVITY_CODE) {
                finish()
                return
            }
        }

        // Used only for the debug log line below.
        var statusMessage: String?
        if(requestCode == 9001 ) {
            // Request 9001 is the one launched by onSAFCameraClicked, and only a SUCCESS result is
            // handled. The scanned displayValue fills the customer code field, and a missing
            // barcode sets null text.
            if(resultCode == CommonStatusCodes.SUCCESS) {
                if(data != null) {
                    val barcode = data.getParcelableExtra<Barcode>("Barcode")
                    if (requestCode == 9001) {
                        val aadhaar = findViewById<EditText>(CollpyR.id.etCustomerCode)
                        aadhaar.setText(barcode?.displayValue)
                    }
                    statusMessage = "Barcode read: " + (barcode?.displayValue)
                } else {
                    statusMessage = "No barcode captured, intent data is null"
                }
                Log.d("Barcode-reader", statusMessage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_customer)
        ButterKnife.bind(this)

        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)

        val dateOpened = findViewById<EditText>(CollpyR.id.etDateOpened)
        // With no key listener the date fields cannot be typed into, so their text comes only from
        // the date pickers, the etDays watcher or fillFields.
        dateOpened.keyListener = null
        val dateClosing = findViewById<EditText>(CollpyR.id.etDateClosing)
        dateClosing.keyListener = null

        // With no extras, no title is set and customer stays null until validateAndSave creates
        // one.
        val extras = intent.extras
        if (extras != null) {
            inEditMode = extras.getBoolean("IN_EDIT_MODE")
            if (inEditMode) {
                setTitle(resources.getString(R.string.update_customer))
                // This decodes the "CUSTOMER" JSON in the same format startNextActivity produces.
                // A null customer leaves customerType at 0.
                customer = Gson().fromJson(extras.getString("CUSTOMER"), Customer::class.java)
                customerType = customer?.customerType ?: 0

                // Every type chip is disabled in edit mode, so an existing customer's type cannot
                // be changed here.
                val sbChipCustTypEP = findViewById<Chip>(CollpyR.id.sbChipCustTypEP)
                sbChipCustTypEP.isEnabled = false
                val sbChipCustTypEDS = findViewById<Chip>(CollpyR.id.sbChipCustTypEDS)
                sbChipCustTypEDS.isEnabled = false
                val sbChipCustTypLoan = findViewById<Chip>(CollpyR.id.sbChipCustTypLoan)
                sbChipCustTypLoan.isEnabled = false
                val sbChipCustTypEPRD = findViewById<Chip>(CollpyR.id.sbChipCustTypEPRD)
                sbChipCustTypEPRD.isEnabled = false
                val sbChipCustTypMLoan = findViewById<Chip>(CollpyR.id.sbChipCustTypMLoan)
                sbChipCustTypMLoan.isEnabled = false
                val sbChipCustTypMIS = findViewById<Chip>(CollpyR.id.sbChipCustTypMIS)
                sbChipCustTypMIS.isEnabled = false
                val sbChipCustTypLoanRet = findViewById<Chip>(CollpyR.id.sbChipCustTypLoanRet)
                sbChipCustTypLoanRet.isEnabled = false
                val sbChipCustTypJLG = findViewById<Chip>(CollpyR.id.sbChipCustTypJLG)
                sbChipCustTypJLG.isEnabled = false
                val sbChipCustTypGNRD = findViewById<Chip>(CollpyR.id.sbChipCustTypGNRD)
                sbChipCustTypGNRD.isEnabled = false

                // Maps type codes 1 to 9 to their chips, and any other code leaves no chip
                // checked. This happens before setupListeners, so checking a chip here does not
                // call onCustomerTypeChecked, and customerType keeps the value read from the
                // customer.
                when (customerType) {
                    1 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypEP);
                        chipGroup.check(chip.id);
                    }
                    2 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypEDS);
                        chipGroup.check(chip.id);
                    }
                    3 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypLoan);
                        chipGroup.check(chip.id);
                    }
                    4 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypEPRD);
                        chipGroup.check(chip.id);
                    }
                    5 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypMLoan);
                        chipGroup.check(chip.id);
                    }
                    6 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypMIS);
                        chipGroup.check(chip.id);
                    }
                    7 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypLoanRet);
                        chipGroup.check(chip.id);
                    }
                    8 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypJLG);
                        chipGroup.check(chip.id);
                    }
                    9 -> {
                        val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType);
                        val chip = findViewById<Chip>(CollpyR.id.sbChipCustTypGNRD);
                        chipGroup.check(chip.id);
                    }
                    else -> {
                    }
                }

                // Runs after customer and customerType are set, which fillFields and
                // hasOpenAndClosingDates both need.
                fillFields()
            } else {
                setTitle(resources.getString(R.string.new_customer))
                val chipGroup = findViewById<ChipGroup>(CollpyR.id.chipGroupCustomerType)
                chipGroup.isClickable = true
            }
        }

        // Runs last so that the chip check and the text set in edit mode above fire neither
        // listener.
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile_save, menu)
        // Hides the item at index 1 of menu_profile_save, so that menu must have at least two
        // items.
        menu.getItem(1).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the form. Save and clear are refused with an access message when
     * CommonService.isAgent reports an agent. Save opens the next screen only when validateAndSave
     * returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //respond to menu item selection
        if (id == android.R.id.home) {
            finish()
            return true
        } else when (id) {
            R.id.action_save -> {
                if(CommonService.isAgent(applicationContext))
                {
                    CommonService.showAccessRestricted(applicationContext);
                    return true
                }

                val isNextStart = validateAndSave()
                if(isNextStart) startNextActivity()
                return true
            }
            // Consumed without doing anything.
            R.id.action_register ->
                return true
            R.id.action_clear ->                 // If Agent, dont allow Edit
            {
                if(CommonService.isAgent(applicationContext))
                {
                    CommonService.showAccessRestricted(applicationContext);
                    return true
                }

                // After clearForm, control falls through to the superclass handler instead of
                // returning true.
                clearForm()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    @OnClick(R.id.btnSAFCamera)
    fun onSAFCameraClicked(v: View) {
        // Starts the barcode scanner with autofocus on and flash off. The scanned value comes back
        // through onActivityResult under request code 9001.
        val intent = Intent(this, BarcodeCaptureActivity::class.java)
        intent.putExtra("AutoFocus", true)
        intent.putExtra("UseFlash", false)
        intent.putExtra("SCAN_PURPOSE", "Scan Customer Code")

        startActivityForResult(intent, 9001)
    }

    /**
     * The allowed closing range starts at the date opened, or at today when none is set, and ends
     * 60 months after that start. For example, a date opened d allows any closing date from d to d
     * plus 60 months.
     */
    @OnClick(R.id.btnDateClosing)
    fun onibtnDateClosingTapped(v: View) {

        val et = findViewById<EditText>(CollpyR.id.etDateClosing)
        et.tag = "etDateClosing"
        var minDate = DateHelper.today()
        val maxDate = DateHelper.today()

        // Closing date may be picked up to 5 years after the date opened
        val dt: Date?

        if (findViewById<EditText>(CollpyR.id.etDateOpened).text != null
            && findViewById<EditText>(CollpyR.id.etDateOpened).text
                .toString().isNotEmpty()
        ) minDate = findViewById<EditText>(CollpyR.id.etDateOpened)
            .text.toString()
        dt = DateHelper.parseDate(minDate)
        val maxDateFinal = DateHelper.formatDate(
            DateHelper
                .addMonths(dt, 60)
        )

        UIHelper.showDatePicker(
            findViewById<EditText>(CollpyR.id.etDateClosing),
            minDate,
            maxDateFinal
        )
    }

    /**
     * The allowed range runs from 24 months before now up to the chosen closing date, or up to
     * today when no closing date is set. This keeps the opened date from falling after the closing
     * date.
     */
    @OnClick(R.id.btnDateOpened)
    fun onibtnDateOpenedTapped(v: View) {

        val et = findViewById<EditText>(CollpyR.id.etDateOpened)
        et.tag = "etDateOpened"
        val minDate: String

        // Date opened may be picked from up to 24 months back
        minDate = DateHelper.formatDate(DateHelper.addMonths(DateHelper.now(), -24))
        var maxDate = DateHelper.today()
        if (findViewById<EditText>(CollpyR.id.etDateClosing).text != null
            && findViewById<EditText>(CollpyR.id.etDateClosing).text
                .toString().isNotEmpty()
        ) maxDate = findViewById<EditText>(CollpyR.id.etDateClosing).text
            .toString()

        UIHelper.showDatePicker(
            findViewById<EditText>(CollpyR.id.etDateOpened),
            minDate,
            maxDate
        )
    }

    companion object {
    }
}
