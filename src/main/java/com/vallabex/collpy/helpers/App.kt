/*
 * Application subclass whose companion holds process-wide state: login and sync flags, dialog
 * style ids resolved from the theme, a lazily created DatabaseHelper, the active Bluetooth printer
 * and a cached customer list. onCreate sets up startup in order: it tags crash reports with the
 * profile id, stores the instance in thisObj, schedules the due alarm once, resets customers to an
 * empty list, applies the saved theme, resolves the dialog styles from it and initializes
 * ViewModelFactory. The saved locale is applied when the base context is attached and again on
 * every configuration change. A printer is created by configurePrinter and dropped by
 * clearPrinter.
 */
package com.vallabex.collpy.helpers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.LanguageHelper
import com.vallabex.collpy.dataservices.DatabaseHelper
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.newprintermodule.CoinelBluetoothPrinter
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.printermodule.IBluetoothPrinter
import com.vallabex.collpy.schedules.DueAlarmScheduleService
import com.vallabex.collpy.viewmodels.factories.ViewModelFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics

open class App : Application() {

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with the saved locale before the framework uses it, so resources
        // resolve in the chosen language from the start.
        super.attachBaseContext(LanguageHelper.applySavedLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The context returned here is not kept; the call is made for its effect on this
        // application.
        LanguageHelper.applySavedLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance()
                .setUserId(CommonService.getOrCreateUniqueProfileId(this))
        // thisObj is lateinit, so reading it before onCreate reaches this line throws
        // UninitializedPropertyAccessException.
        thisObj = this
        scheduleDueAlarm(this)
        Companion.customers = arrayListOf()
        Companion.initialized = true
        // setTheme must run before applyThemeStyles, because the dialog styles are resolved from
        // this.theme.
        setTheme(AppHelper.getThemeStyle(applicationContext))
        applyThemeStyles(this.theme)
        ViewModelFactory.initialize(this)
    }

    companion object {
        var isLoggedIn: Boolean = false
        private var dialogStyle: Int = 0
        private var fullScreenDialogStyle: Int = 0
        var isSyncEnabled: Boolean = false
        private var initialized: Boolean = false
        lateinit var thisObj: Application
        private var databaseHelper: DatabaseHelper? = null
        private var bluetoothPrinter: IBluetoothPrinter? = null
        /**
         * The JvmName overrides rename the generated accessors so they don't clash on the JVM with
         * the explicit getCustomers() and setCustomers() below.
         */
        @get:JvmName("customersList") @set:JvmName("customersList")
        var customers: List<Customer>? = null

        fun applyThemeStyles(theme: Resources.Theme) {
            val dialogStyle = TypedValue()
            // If the attribute is not defined in the theme, resolveAttribute leaves the TypedValue
            // untouched and resourceId stays 0.
            theme.resolveAttribute(R.attr.dialogStyle, dialogStyle, true)
            setDialogStyle(dialogStyle.resourceId)
            val fullScreenDialogStyle = TypedValue()
            theme.resolveAttribute(R.attr.fullScreenDialogStyle, fullScreenDialogStyle, true)
            setFullScreenDialogStyle(fullScreenDialogStyle.resourceId)
        }

        /**
         * Model 0 only logs, 1 selects the old printer module, 2 the new one, and any other value,
         * null included, returns silently. An existing printer also causes an early return, so
         * bind and connect run only for a newly created printer; call clearPrinter first to switch
         * models.
         */
        fun configurePrinter(ctx: Activity) {
            val printerType: Int? = CommonService.getPrinterModelId(ctx.applicationContext)
            if (printerType == 0) {
                Log.v("COLLPY_LOGS", "Printer not selected in Settings.")
                return
            }

            // Old Printer configuration
            if (printerType == 1) {
                if (getBluetoothPrinter() == null) {
                    setBluetoothPrinter(com.vallabex.collpy.oldprintermodule.CoinelBluetoothPrinter())
                    Log.v("COLLPY_LOGS", "Old Printer configured")
                } else {
                    return
                }
            } else if (printerType == 2) {
                // New Printer configuration
                if (getBluetoothPrinter() == null) {
                    setBluetoothPrinter(CoinelBluetoothPrinter())
                    Log.v("COLLPY_LOGS", "New Printer configured")
                } else {
                    return
                }
            } else {
                return
            }

            // These lines are common to both
            getBluetoothPrinter()!!.bind(ctx)
            getBluetoothPrinter()!!.connect(ctx)
        }

        fun clearPrinter() {
            setBluetoothPrinter(null)
            Log.v("COLLPY_LOGS", "Printer delinked. Printer is null now.")
        }

        fun getPrinter(ctx: Context): IBluetoothPrinter? {
            return getBluetoothPrinter()
        }

        fun getCustomers(): List<Customer>? {
            return this.customers
        }

        /**
         * Lazily creates one shared DatabaseHelper from the first context passed in; contexts
         * passed on later calls are ignored.
         */
        fun getDatabaseHelper(context: Context): DatabaseHelper {
            if (Companion.databaseHelper == null) {
                Companion.databaseHelper = DatabaseHelper(context, Constants.DB_VERSION_COLLPY.toInt())
            }
            return Companion.databaseHelper!!
        }

        fun getFullScreenDialogStyle(): Int {
            return fullScreenDialogStyle
        }

        fun getBluetoothPrinter(): IBluetoothPrinter? {
            return bluetoothPrinter
        }

        fun logHandledException(message: String) {
            FirebaseCrashlytics.getInstance().log("Handled Exception -> $message")
        }

        fun scheduleDueAlarm(ctx: Context) {
            // Schedules the due alarm only once, remembered through the IS_ALARM_SET setting
            val isAlarmSet = AppHelper.getSetting(ctx, "IS_ALARM_SET")
            // Any stored value other than exactly "true", including no value at all, triggers
            // scheduling; the flag is written only after rescheduleAlarm returns.
            if (isAlarmSet != "true") {
                val scheduleService = DueAlarmScheduleService()
                scheduleService.rescheduleAlarm(DueAlarmScheduleService.getAlarmWorkName)
                AppHelper.putSetting(ctx, "IS_ALARM_SET", "true")
            }
        }

        fun setCustomers(data: List<Customer>?) {
            Companion.customers = data
        }

        fun setDialogStyle(id: Int) {
            dialogStyle = id
        }

        fun setInitialized(initialized: Boolean) {
            Companion.initialized = initialized
        }

        fun setFullScreenDialogStyle(id: Int) {
            fullScreenDialogStyle = id
        }

        fun setBluetoothPrinter(printer: IBluetoothPrinter?) {
            bluetoothPrinter = printer
        }

        fun getDialogStyle(): Int {
            return dialogStyle
        }
    }
}
