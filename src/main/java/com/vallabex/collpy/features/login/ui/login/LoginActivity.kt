/*
 * Login screen that signs the user in with email and password through LoginViewModel, or with a
 * fingerprint prompt when a stored flag is set, and opens MainActivity on success. onCreate
 * prefills and locks the email field when a valid address is known. It sends every text change to
 * form validation, and sends the login button and the keyboard Done action to login. The view
 * model's two LiveData streams then drive the button state, the field errors, the progress bar and
 * navigation. The BiometricCallback overrides handle the fingerprint result.
 */
package com.vallabex.collpy.features.login.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.collpy.R
import com.vallabex.collpy.activities.MainActivity
import com.vallabex.collpy.biometric.BiometricCallback
import com.vallabex.collpy.biometric.BiometricManager
import com.vallabex.collpy.helpers.CommonService
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth

class LoginActivity : BaseActivity(), BiometricCallback {

    /**
     * Assigned in onCreate before any observer or listener that uses it is registered.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Stays null unless the fingerprint flag is set and setupBiometric has run.
     */
    private var biometricManager: BiometricManager? = null

    private fun createMainIntent(): Intent {
        return Intent(this, MainActivity::class.java)
    }

    /**
     * Returns the email from the saved profile if it has one; otherwise it uses the current
     * Firebase user's email. In that second case the email is written back into the saved profile,
     * so a later launch finds it there. Returns null when neither source has an address.
     */
    private fun resolveEmail(): String? {
        val profileEmail = CommonService.getProfile(applicationContext).email
        if (!profileEmail.isNullOrEmpty()) {
            return profileEmail
        }

        val authEmail = FirebaseAuth.getInstance().currentUser?.email
        if (authEmail.isNullOrEmpty()) {
            return null
        }

        // The profile is loaded again here, updated and saved so that the stored copy carries the
        // email.
        val profile = CommonService.getProfile(applicationContext)
        profile.email = authEmail
        CommonService.saveProfile(applicationContext, profile)
        return authEmail
    }

    /**
     * messageResId is a string resource id from LoginResult.error, and the bar is anchored to the
     * username field.
     */
    private fun showSnackbar(messageResId: Int) {
        Snackbar.make(findViewById(R.id.username), messageResId, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Builds the prompt and starts authentication at once; the result comes back through this
     * activity's BiometricCallback methods.
     */
    private fun setupBiometric() {
        biometricManager = BiometricManager.BiometricBuilder(this)
            .setTitle("Collpy Premium")
            .setSubtitle("Authentication")
            .setDescription("You have enabled fingerprint authentication, hence you are required to authenticate yourself via fingerprint to continue.")
            .setNegativeButtonText("Cancel")
            .build()
        biometricManager?.authenticate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.vallabex.collpy.premium.R.layout.activity_login)
        supportActionBar?.hide()

        // The factory supplies the LoginRepository that LoginViewModel needs in its constructor.
        loginViewModel = ViewModelProvider(this, LoginViewModelFactory())[LoginViewModel::class.java]

        val savedEmail = resolveEmail()
        // With no saved address, or one that fails the email pattern (for example "abc"), the user
        // types an email and the reset button stays hidden. Otherwise the field is filled in and
        // locked, and the reset button is shown because it sends to that field's address.
        if (savedEmail.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(savedEmail).matches()) {
            findViewById<EditText>(R.id.username).isEnabled = true
            findViewById<Button>(R.id.forgotPassword).visibility = View.GONE
        } else {
            findViewById<EditText>(R.id.username).setText(savedEmail)
            findViewById<EditText>(R.id.username).isEnabled = false
            findViewById<Button>(R.id.forgotPassword).visibility = View.VISIBLE
        }

        loginViewModel.loginFormState.observe(this) { loginFormState ->
            if (loginFormState != null) {
                // The button is enabled only when the latest state says both fields pass; errors
                // are set only for the field the state names.
                findViewById<MaterialButton>(R.id.login).isEnabled = loginFormState.isDataValid
                loginFormState.usernameError?.let {
                    findViewById<EditText>(R.id.username).error = getString(it)
                }
                loginFormState.passwordError?.let {
                    findViewById<EditText>(R.id.password).error = getString(it)
                }
            }
        }

        // The progress bar is hidden on any result. An error shows a snackbar, and a success opens
        // MainActivity with the typed username and password as extras and closes this screen.
        loginViewModel.loginResult.observe(this) { loginResult ->
            if (loginResult != null) {
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                loginResult.error?.let(::showSnackbar)
                loginResult.success?.let {
                    val startIntent = createMainIntent()
                    startIntent.putExtra("USER_NAME", findViewById<EditText>(R.id.username).text.toString())
                    startIntent.putExtra("PASSWORD", findViewById<EditText>(R.id.password).text.toString())
                    startActivity(startIntent)
                    finish()
                }
                // Runs for both an error and a success.
                setResult(Activity.RESULT_OK)
            }
        }

        // Each change revalidates using the current text of both fields, because loginDataChanged
        // checks the username and the password together.
        findViewById<EditText>(R.id.username).addTextChangedCallback { _ ->
            loginViewModel.loginDataChanged(
                findViewById<EditText>(R.id.username).text.toString(),
                findViewById<EditText>(R.id.password).text.toString()
            )
        }

        findViewById<EditText>(R.id.password).apply {
            addTextChangedCallback { _ ->
                loginViewModel.loginDataChanged(
                    this@LoginActivity.findViewById<EditText>(R.id.username).text.toString(),
                    this@LoginActivity.findViewById<EditText>(R.id.password).text.toString()
                )
            }
            // Returning false leaves the action unconsumed, so the editor's own Done handling
            // still runs after login is started.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginViewModel.login(
                        this@LoginActivity.findViewById<EditText>(R.id.username).text.toString(),
                        this@LoginActivity.findViewById<EditText>(R.id.password).text.toString()
                    )
                }
                false
            }
        }

        findViewById<MaterialButton>(R.id.login).setOnClickListener {
            // The spinner is hidden again by the loginResult observer when the view model posts a
            // result.
            findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            loginViewModel.login(
                findViewById<EditText>(R.id.username).text.toString(),
                findViewById<EditText>(R.id.password).text.toString()
            )
        }

        // Reads a stored flag through AppHelper; only when it is set does the fingerprint prompt
        // open over the form.
        if (AppHelper.isFlagSet(applicationContext, "fingerprintAuthSwitchState")) {
            setupBiometric()
        }

        findViewById<MaterialButton>(R.id.forgotPassword).setOnClickListener {
            // Sends the reset mail to whatever the username field holds; when this button is
            // visible, that is the locked saved address.
            FirebaseAuth.getInstance()
                .sendPasswordResetEmail(findViewById<EditText>(R.id.username).text.toString())
                .addOnCompleteListener { task ->
                    val msg = if (task.isSuccessful) {
                        "Password reset email is sent to your email id."
                    } else {
                        "Unable to reset password, please try after sometime."
                    }
                    Snackbar.make(findViewById(R.id.forgotPassword), msg, Snackbar.LENGTH_LONG).show()
                }
        }
    }

    override fun onBiometricAuthenticationNotAvailable() {
        Toast.makeText(applicationContext, "biometric_error_fingerprint_not_available", Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationError(code: Int, errString: CharSequence) {
    }

    override fun onAuthenticationSuccessful() {
        Toast.makeText(applicationContext, "Authentication Successful", Toast.LENGTH_SHORT).show()
        // Opens MainActivity without the USER_NAME and PASSWORD extras that the password path
        // adds.
        startActivity(createMainIntent())
        finish()
    }

    override fun onBiometricAuthenticationNotSupported() {
        Toast.makeText(applicationContext, "biometric_error_hardware_not_supported", Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationFailed() {
    }

    override fun onSdkVersionNotSupported() {
        Toast.makeText(applicationContext, "biometric_error_sdk_not_supported", Toast.LENGTH_LONG).show()
    }

    override fun onBiometricAuthenticationInternalError(error: String) {
        Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationCancelled() {
        biometricManager!!.cancelAuthentication()
    }

    override fun onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(applicationContext, "biometric_error_permission_not_granted", Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationHelp(code: Int, helpString: CharSequence) {
    }
}
