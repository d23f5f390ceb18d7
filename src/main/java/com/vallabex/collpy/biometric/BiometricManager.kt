/*
 * Checks in a fixed order whether the device can show a biometric prompt, then shows one and
 * forwards its results. authenticate runs three gates (SDK level, the USE_BIOMETRIC permission,
 * the system manager's readiness) and reports the first that fails to the BiometricCallback; only
 * when all pass does showPrompt build and run the prompt. The manager copies the texts from
 * BiometricBuilder once, at construction, so builder calls made later do not change a built
 * manager. showPrompt stores the CancellationSignal it creates, and cancelAuthentication acts on
 * that stored signal.
 */
package com.vallabex.collpy.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.core.content.ContextCompat

/**
 * Shows the system biometric prompt with the texts given to [BiometricBuilder] and reports the
 * outcome to a [BiometricCallback].
 */
class BiometricManager private constructor(builder: BiometricBuilder) {

    private val context: Context = builder.context
    private val title: String? = builder.title
    private val subtitle: String? = builder.subtitle
    private val description: String? = builder.description
    private val negativeButtonText: String? = builder.negativeButtonText

    /**
     * Null until the first prompt is shown; each showPrompt call replaces it, so
     * cancelAuthentication reaches only the latest prompt.
     */
    private var cancellationSignal: CancellationSignal? = null

    /**
     * Each call gives exactly one pre-check callback or starts the prompt; the prompt's own
     * results arrive later through the callbacks registered in showPrompt.
     */
    fun authenticate(biometricCallback: BiometricCallback) {
        // The system BiometricManager queried below exists from API 29 (Q) on, so older devices
        // stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            biometricCallback.onSdkVersionNotSupported()
            return
        }
        // The permission is checked before the system manager is queried, so a missing permission
        // is reported even on a device without sensors.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            biometricCallback.onBiometricAuthenticationPermissionNotGranted()
            return
        }
        val systemManager = context.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        // A null service makes the subject null, which falls to else and is reported as not
        // supported, the same as no hardware or unavailable hardware.
        when (systemManager?.canAuthenticate()) {
            android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS -> showPrompt(biometricCallback)
            android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> biometricCallback.onBiometricAuthenticationNotAvailable()
            else -> biometricCallback.onBiometricAuthenticationNotSupported()
        }
    }

    private fun showPrompt(biometricCallback: BiometricCallback) {
        // With the main-thread executor, the negative button and all four prompt callbacks reach
        // the BiometricCallback on the main thread.
        val executor = ContextCompat.getMainExecutor(context)
        val prompt = try {
            // A null title or button text becomes an empty string, so an unset text ends in the
            // internal-error callback below.
            val builder = BiometricPrompt.Builder(context).setTitle(title ?: "")
            subtitle?.let { builder.setSubtitle(it) }
            description?.let { builder.setDescription(it) }
            // Pressing the negative button is reported as cancelled, not as an error.
            builder.setNegativeButton(negativeButtonText ?: "", executor) { _, _ -> biometricCallback.onAuthenticationCancelled() }
                .build()
        } catch (e: IllegalArgumentException) {
            // the prompt needs a title and a negative button text
            biometricCallback.onBiometricAuthenticationInternalError(e.message ?: e.toString())
            return
        }
        // The signal is stored before authenticate so that cancelAuthentication can stop this
        // prompt while it is showing.
        val signal = CancellationSignal()
        cancellationSignal = signal
        prompt.authenticate(signal, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                biometricCallback.onAuthenticationError(errorCode, errString)
            }

            override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                biometricCallback.onAuthenticationHelp(helpCode, helpString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                biometricCallback.onAuthenticationSuccessful()
            }

            override fun onAuthenticationFailed() {
                biometricCallback.onAuthenticationFailed()
            }
        })
    }

    /**
     * Does nothing if no prompt was ever shown or the stored signal is already cancelled, so
     * repeated calls are harmless.
     */
    fun cancelAuthentication() {
        cancellationSignal?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }

    /**
     * Only context is required and every text is optional; build passes the builder to the private
     * constructor, which is the only way to get a manager.
     */
    class BiometricBuilder(internal val context: Context) {
        internal var title: String? = null
        internal var subtitle: String? = null
        internal var description: String? = null
        internal var negativeButtonText: String? = null

        fun setTitle(title: String): BiometricBuilder {
            this.title = title
            return this
        }

        fun setSubtitle(subtitle: String): BiometricBuilder {
            this.subtitle = subtitle
            return this
        }

        fun setDescription(description: String): BiometricBuilder {
            this.description = description
            return this
        }

        fun setNegativeButtonText(negativeButtonText: String): BiometricBuilder {
            this.negativeButtonText = negativeButtonText
            return this
        }

        fun build(): BiometricManager {
            return BiometricManager(this)
        }
    }
}
