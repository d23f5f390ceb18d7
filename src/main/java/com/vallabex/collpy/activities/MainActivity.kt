/*
 * onCreate takes the sign-in credentials from the intent, wires the import observers, adds the six
 * dashboard fragments on first creation, configures the printer, and shows any notification text.
 * The options menu opens the other screens and starts the file-based jobs. For an import, the
 * chosen text file's lines go to the view model's importRecords, and the observers report the
 * result and broadcast refreshes. For a restore, the chosen file is queued for
 * DBRestoreJobIntentService. A cloud backup needs a drive sign-in, whose result comes back through
 * onActivityResult.
 */
package com.vallabex.collpy.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseDriveActivity
import com.vallabex.andurbcloudmodule.DBRestoreJobIntentService
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.fragments.DailyCollectionChartFragment
import com.vallabex.collpy.fragments.DashboardCurrentMonthCollectionFragment
import com.vallabex.collpy.fragments.DashboardCustomersFragment
import com.vallabex.collpy.fragments.DashboardDueFragment
import com.vallabex.collpy.fragments.DashboardTodaysPigmyCollectionFragment
import com.vallabex.collpy.fragments.SettlementAlertFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.reports.receiptspayments.ReceiptsPaymentsActivity
import com.vallabex.collpy.viewmodels.MainActivityViewModel

/**
 * The main screen after the splash or the login: the dashboard cards and, in its options menu,
 * every other screen of the app, the customer import and the cloud backup.
 */
class MainActivity : BaseDriveActivity(),
    DailyCollectionChartFragment.OnFragmentInteractionListener,
    DashboardTodaysPigmyCollectionFragment.OnFragmentInteractionListener {

    companion object {
        private const val TAG = "MainActivity"
        /**
         * onActivityResult sends a successful result with this request code to handleSignInResult.
         */
        private const val SIGN_IN_REQUEST_CODE = 0
        const val IMPORT_FILE_REQUEST_CODE = 3001
        const val RESTORE_FILE_REQUEST_CODE = 3002
        /**
         * The same folder name is used for the backup and for the restore request.
         */
        private const val backupFolderName = "CollpyPremiumBackups"
    }

    private lateinit var viewModel: MainActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Set by the login screen; the drive sign-in links these credentials.
        intent.getStringExtra("USER_NAME")?.let { mUserName = it }
        intent.getStringExtra("PASSWORD")?.let { mPassword = it }

        // The AndroidViewModelFactory gives the view model the Application. The same view model
        // instance is returned after a configuration change.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(MainActivityViewModel::class.java)
        // The observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        observeImport()

        // Fragments are restored by the fragment manager after a recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flSettlementAlert, SettlementAlertFragment())
                .add(R.id.flCustomers, DashboardCustomersFragment.newInstance())
                .add(R.id.flTodaysCollection, DashboardTodaysPigmyCollectionFragment.newInstance())
                .add(R.id.flCurrentMonthCollection, DashboardCurrentMonthCollectionFragment.newInstance())
                .add(R.id.flDailyCollectionChart, DailyCollectionChartFragment.newInstance())
                .add(R.id.flDue, DashboardDueFragment.getInstance())
                .commit()
        }

        // If printer configuration fails, the failure is logged and the dashboard still opens.
        try {
            App.configurePrinter(this)
        } catch (e: Exception) {
            App.logHandledException("Printer configuration failed: " + e.message)
        }

        // Called from both onCreate and onNewIntent, so a notification's text is shown whether the
        // screen is newly created or already running.
        showNotificationMessage(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showNotificationMessage(intent)
    }

    /**
     * A message notification opens this screen with its text, shown here once.
     */
    private fun showNotificationMessage(intent: Intent?) {
        val message = intent?.getStringExtra("NotificationMessageKey")
        if (message.isNullOrBlank()) return
        // The extra is removed after being read, so this same intent object will not show the text
        // a second time.
        intent.removeExtra("NotificationMessageKey")
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.got_it, null)
            .show()
    }

    private fun observeImport() {
        // Each status change is passed back to setImporting. A short toast appears only when an
        // import begins.
        viewModel.getStatus.observe(this) { importing ->
            viewModel.setImporting(importing)
            if (importing) Toast.makeText(this, R.string.importing, Toast.LENGTH_SHORT).show()
        }
        // Any emitted count is treated as the end of an import: the importing flag is cleared, the
        // count is shown, and the dashboard and profile are told to refresh.
        viewModel.getProgress.observe(this) { count ->
            viewModel.setImporting(false)
            Toast.makeText(this, getString(R.string.records_imported, count), Toast.LENGTH_LONG).show()
            // The customer list is reloaded and the dashboard cards recount after an import.
            App.isSyncEnabled = true
            CommonService.broadcastDashboardRefresh(this)
            CommonService.broadcastProfileRefresh(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // The three-way sync entry is shown only when CommonService reports this user as an agent.
        menu.findItem(R.id.action_three_way_sync).isVisible = CommonService.isAgent(this)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.action_net_balance -> startActivity(Intent(this, NetBalanceActivity::class.java))
            R.id.action_expense_entry -> startActivity(Intent(this, ExpenseEntryActivity::class.java))
            R.id.action_expense_journal -> startActivity(Intent(this, ExpenseJournalActivity::class.java))
            R.id.action_receipts_payments -> startActivity(Intent(this, ReceiptsPaymentsActivity::class.java))
            R.id.action_settlement -> startActivity(Intent(this, SettlementActivity::class.java))
            R.id.action_agents -> startAgents(false)
            R.id.action_share_data -> startAgents(true)
            R.id.action_language -> startActivity(
                Intent(this, LanguageActivity::class.java)
                    .addCategory("MAIN")
                    .putExtra("MAIN", true)
            )
            // The file picker is limited to text/plain. Its result comes back under
            // IMPORT_FILE_REQUEST_CODE.
            R.id.action_import -> startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("text/plain"), IMPORT_FILE_REQUEST_CODE
            )
            R.id.action_cloud_backup -> backup()
            R.id.action_restore -> startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), RESTORE_FILE_REQUEST_CODE
            )
            R.id.action_three_way_sync -> requestThreeWaySync()
            // When nobody is signed in, the item does nothing but still counts as handled.
            R.id.action_sign_out -> if (isSignedIn()) signOut()
            else -> return super.onOptionsItemSelected(item)
        }
        // Every item matched above is reported as handled.
        return true
    }

    private fun startAgents(isShareData: Boolean) {
        val intent = Intent(this, DisplayAgentsActivity::class.java)
        intent.putExtra("IsFromMenu", true)
        intent.putExtra("IsShareData", isShareData)
        startActivity(intent)
    }

    /** An agent asks the owner for its sync file, which it then opens in ThreeWaySyncActivity. */
    private fun requestThreeWaySync() {
        // The profile's server token is sent together with the stored client token and AUKEY
        // setting. The toast only confirms that the request was sent.
        val serverToken = CommonService.getProfile(applicationContext).serverToken
        DataSharingService().requestThreeWayCode(
            AppHelper.getSetting(applicationContext, "clientToken"),
            serverToken,
            applicationContext,
            "ThreeWaySync",
            AppHelper.getSetting(applicationContext, "AUKEY"),
            serverToken)
        Toast.makeText(this, R.string.three_way_sync_requested, Toast.LENGTH_LONG).show()
    }

    /**
     * Backs the data up to the signed-in drive; without a sign-in, signs in first (the backup is
     * then started again from the menu).
     */
    private fun backup() {
        if (isSignedIn()) {
            // The two icon resources are passed to the cloud backup call together with the tag and
            // folder name.
            startCloudBackup(TAG, backupFolderName, R.mipmap.ic_collpy_launcher_new, R.drawable.ic_collpy_notification_large)
        } else {
            startSignIn()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed sign-in is ignored.
        if (requestCode == SIGN_IN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            handleSignInResult(data)
        } else if (requestCode == IMPORT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data?.data != null) {
            // The whole file is read into memory as lines, and use closes the stream. The import
            // result comes back through the observers set up in observeImport.
            val lines = contentResolver.openInputStream(data.data!!)!!.bufferedReader().use { it.readLines() }
            viewModel.importRecords(lines)
        } else if (requestCode == RESTORE_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data?.data != null) {
            // The restore runs as a queued background job. It receives the database name, the
            // package name, the backup folder and the chosen file's Uri.
            DBRestoreJobIntentService.enqueueRestore(this, Intent().putExtra("dbName", "CollpyDB")
                .putExtra("applicationId", packageName).putExtra("backupFolderName", backupFolderName)
                .putExtra("Uri", data.data))
        }
    }
}
