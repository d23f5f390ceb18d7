/*
 * Signs the user into Google with an ID token and the Drive file scope, and builds a Drive client
 * from that account. It then signs into Firebase with the same Google account, and links an
 * email/password credential when subclasses have filled in mUserName and mPassword. Sign-in must
 * happen before cloud backup: handleSignInResult stores both the Drive client and its helper, and
 * startCloudBackup does nothing while the helper is null. Sign-out clears both Google and Firebase
 * sessions, and tells listeners through a local "SIGN_OUT" broadcast. On restart the activity
 * recreates itself when the saved language no longer matches the current configuration.
 */
package com.vallabex.andurbcloudmodule

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.util.Locale

/**
 * Base activity for Google Drive access. OAuth 2.0 credentials retrieved when a user signs into
 * their Google account are exchanged for a Firebase credential, and that credential is used to
 * authenticate with Firebase.
 */
abstract class BaseDriveActivity : BaseActivity() {

    /**
     * Stays null until startSignIn runs in this instance. isSignedIn reads it, and signOut
     * requires it.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Kept across recreation under the bundle key "account_name" by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private var accountName: String? = null
    /**
     * Assigned together with driveServiceHelper when sign-in succeeds. startCloudBackup reads it
     * only after checking that the helper is non-null.
     */
    private lateinit var googleDriveService: Drive
    private var driveServiceHelper: DriveServiceHelper? = null

    /**
     * Together with mPassword, read by hasCredentials after Firebase sign-in to decide whether an
     * email credential is linked.
     */
    protected var mUserName: String = ""
    protected var mPassword: String = ""

    /**
     * Shared log tag for the instance methods and for the companion callbacks, which receive the
     * activity.
     */
    val tag: String = ""

    /**
     * TAG is used only for the log line. The Drive client reaches the service through
     * enqueueBackup's static fields, so the intent carries no extras.
     */
    protected fun startCloudBackup(TAG: String, backupFolderName: String, notificationIcon: Int, notificationColor: Int) {

        if (driveServiceHelper != null) {
            Log.d(TAG, "Creating a file.")
            val intent = Intent()
            CloudBackupService.enqueueBackup(applicationContext, intent, googleDriveService, backupFolderName, notificationIcon, notificationColor)
        }
    }

    protected fun startSignIn() {
        Log.d(tag, "Requesting sign-in")
        // The ID token requested here is what firebaseAuthWithGoogle later turns into a Firebase
        // credential. The DRIVE_FILE scope matches the one the Drive credential uses.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestScopes(Scope(DriveScopes.DRIVE_FILE))
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions)

        // The sign-in result comes back under request code 0, and handleSignInResult is what
        // parses it.
        startActivityForResult(googleSignInClient!!.signInIntent, 0)
    }

    protected fun getSignedInAccount(): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(this)
    }

    fun isSignedIn(): Boolean {
        val account = getSignedInAccount()
        // Both parts must hold. After the activity is recreated, googleSignInClient is null again,
        // so this returns false even when Google still has a last signed-in account.
        return googleSignInClient != null && account != null
    }

    /**
     * Handles the `result` of a completed sign-in activity initiated from [startSignIn].
     */
    protected fun handleSignInResult(result: Intent?) {
        // On success the account builds the Drive client and helper, and then starts Firebase
        // sign-in. On failure the error is only logged and no state changes.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener { googleAccount ->
                    Log.d(tag, "Signed in as " + googleAccount?.getEmail())

                    // Use the authenticated account to sign in to the Drive service.
                    val credential = GoogleAccountCredential.usingOAuth2(this, setOf(DriveScopes.DRIVE_FILE))
                    credential.setSelectedAccount(googleAccount?.getAccount())
                    // The local shadows the field of the same name until it is copied into the
                    // field below.
                    val googleDriveService: Drive = Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            GsonFactory(), credential
                    )
                            .setApplicationName("Drive API Migration")
                            // runs and tests point the client at a local storage server (setting DRIVE_ROOT_URL)
                            .apply { AppHelper.getSetting(applicationContext, "DRIVE_ROOT_URL").takeIf { it.isNotEmpty() }?.let { setRootUrl(it) } }
                            .build()

                    this.googleDriveService = googleDriveService

                    this.driveServiceHelper = DriveServiceHelper(googleDriveService)

                    // Firebase sign-in starts only after the Drive client and helper are stored,
                    // so backup can start even if Firebase sign-in fails.
                    firebaseAuthWithGoogle(googleAccount!!)
                }
                .addOnFailureListener { exception ->
                    Log.e(tag, "Unable to sign in.", exception)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseActivity.onCreate has already set the regular theme, so this call replaces it with
        // the dialog variant for Drive activities.
        setTheme(AppHelper.getThemeDialogStyle(applicationContext))
    }

    override fun onRestart() {
        super.onRestart()

        // Check for App reopen with changed locale
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getLocaleFromLocales(resources.configuration)
        } else {
            @Suppress("DEPRECATION")
            getLocaleLegacy(resources.configuration)
        }
        // Locale equality compares language, country and variant. This locale carries only a
        // language, so it equals a configuration locale only when that locale has no country or
        // variant either.
        val activityLocale = Locale(LanguageHelper.getSavedLanguage(applicationContext))

        if (activityLocale != locale) {
            // recreate only if the locale was changed
            recreate()
        }
    }

    /**
     * Used below API 24, where Configuration exposes a single locale.
     */
    @Suppress("DEPRECATION")
    fun getLocaleLegacy(config: Configuration): Locale = config.locale

    /**
     * Takes the first entry of the locale list, which is the primary locale.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getLocaleFromLocales(config: Configuration): Locale = config.locales.get(0)

    /**
     * Retains the accountName on device orientation change
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        accountName = savedInstanceState.getString("account_name")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("account_name", accountName)
    }

    protected fun signOut() {
        // Firebase sign-out and the "SIGN_OUT" broadcast happen only after Google sign-out
        // succeeds. A failed Google sign-out leaves the Firebase session in place.
        googleSignInClient!!.signOut()
                .addOnSuccessListener {
                    FirebaseAuth.getInstance().signOut()

                    // BroadcastReceiver intent through to UI Thread
                    val broadcastManager = LocalBroadcastManager.getInstance(applicationContext)
                    broadcastManager.sendBroadcast(Intent("SIGN_OUT"))
                }
    }

    /**
     * Passing null makes startCloudBackup a no-op until sign-in runs again.
     */
    protected fun setDriveServiceHelper(driveServiceHelper: DriveServiceHelper?) {
        this.driveServiceHelper = driveServiceHelper
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(tag, "firebaseAuthWithGoogle:" + acct.id)
        // Uses the ID token that startSignIn requested; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // Binding the listener to the activity lets Play services drop it when the activity stops,
        // so the callback does not run against a stopped activity.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    onFirebaseSignInComplete(this, task)
                }
    }
    companion object
    {
        // Only a successful sign-in that also has usable stored credentials leads to linking. If
        // there is no current user, the link step is skipped.
        private fun onFirebaseSignInComplete(activity: BaseDriveActivity, task: Task<AuthResult>) {
            if (task.isSuccessful) {
                Log.d(activity.tag, "signInWithCredential:success")
                if (activity.hasCredentials()) {
                    val credential = EmailAuthProvider.getCredential(activity.mUserName, activity.mPassword)

                    // Link the credential to the current user
                    val auth = FirebaseAuth.getInstance().currentUser
                    auth?.let {
                        val t = auth.linkWithCredential(credential)
                        t.addOnCompleteListener {
                            t -> onLinkCredentialComplete(task, activity, t)
                        }
                    }
                }
            } else {
                Log.w(activity.tag, "signInWithCredential:failure", task.exception)
            }
        }

        // Only logs the outcome. The user's sign-in state is not changed here.
        private fun onLinkCredentialComplete(it: Task<AuthResult>, activity: BaseDriveActivity, t: Task<AuthResult>) {
            if (t.isSuccessful) {
                Log.d(activity.tag, "LinkWithCredential:success")
            } else {
                Log.d(activity.tag, "LinkWithCredential:failed")
            }
        }
    }

    /**
     * Empty strings and the literal "INVALID" both count as absent. For example, user "a" with
     * password "INVALID" returns false, and no email credential is linked.
     */
    private fun hasCredentials(): Boolean {
        return this.mUserName.isNotEmpty() &&
                this.mPassword.isNotEmpty() &&
                this.mUserName != "INVALID" &&
                this.mPassword != "INVALID"
    }

    private var draftName: String = ""
    private var draftValue: String  = ""
}
