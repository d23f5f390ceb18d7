/*
 * Holds login screen state for LoginActivity: the form's validation result and the sign-in
 * outcome. Each is published as read-only LiveData backed by a private MutableLiveData. login runs
 * the repository call in viewModelScope and posts a LoginResult from whichever callback fires.
 * loginDataChanged checks the username and then the password and posts one LoginFormState.
 * postValue hands each update to the main thread, so it can be called from the IO coroutine or
 * from a listener thread.
 */
package com.vallabex.collpy.features.login.ui.login

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallabex.collpy.features.login.data.LoginDataSource
import com.vallabex.collpy.features.login.data.LoginRepository
import com.vallabex.collpy.features.login.data.model.LoggedInUser
import com.vallabex.collpy.premium.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    private val mutableFormState = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = mutableFormState

    private val mutableLoginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = mutableLoginResult

    fun login(username: String, password: String) {
        // can be launched in a separate asynchronous job
        viewModelScope.launch(Dispatchers.IO) {
            // These callbacks run when the Firebase sign-in task completes, not within this call,
            // so the outcome is posted rather than returned.
            loginRepository.login(username, password, object : LoginDataSource.IFirebaseAuthenticator {
                override fun onAuthSuccess(loggedInUser: LoggedInUser) {
                    mutableLoginResult.postValue(
                        LoginResult(
                            success = LoggedInUserView(displayName = "Login Successful!!")
                        )
                    )
                }

                override fun onAuthFailure() {
                    mutableLoginResult.postValue(
                        LoginResult(error = R.string.login_failed)
                    )
                }
            })
        }
    }

    fun loginDataChanged(username: String, password: String) {
        // Only the first failing check is reported. For example, "bad@" with a two-letter password
        // yields just the username error.
        if (!isUsernameValid(username)) {
            mutableFormState.postValue(LoginFormState(usernameError = R.string.invalid_username))
        } else if (!isPasswordValid(password)) {
            mutableFormState.postValue(LoginFormState(passwordError = R.string.invalid_password))
        } else {
            mutableFormState.postValue(LoginFormState(isDataValid = true))
        }
    }

    // Username validation check
    private fun isUsernameValid(username: String): Boolean {
        // Text containing '@' must match the full email pattern; any other non-blank text passes.
        // For example, "john" is valid and "   " is not.
        return if (username.contains('@')) {
            Patterns.EMAIL_ADDRESS.matcher(username).matches()
        } else {
            username.isNotBlank()
        }
    }

    // Password validation check
    private fun isPasswordValid(password: String): Boolean {
        // At least six characters: "12345" fails and "123456" passes.
        return password.length > 5
    }
}
