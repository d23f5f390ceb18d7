package com.vallabex.collpy.biometric

/**
 * Outcome of a [BiometricManager.authenticate] call: first the checks made before the prompt is
 * shown, then the prompt's own results.
 */
interface BiometricCallback {
    fun onSdkVersionNotSupported()

    fun onBiometricAuthenticationNotSupported()

    fun onBiometricAuthenticationNotAvailable()

    fun onBiometricAuthenticationPermissionNotGranted()

    fun onBiometricAuthenticationInternalError(error: String)

    fun onAuthenticationFailed()

    fun onAuthenticationCancelled()

    fun onAuthenticationSuccessful()

    fun onAuthenticationHelp(code: Int, helpString: CharSequence)

    fun onAuthenticationError(code: Int, errString: CharSequence)
}
