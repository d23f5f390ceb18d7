/*
 * Builds LoginViewModel on a LoginRepository over a new LoginDataSource; each create call makes a
 * fresh chain.
 */
package com.vallabex.collpy.features.login.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.features.login.data.LoginDataSource
import com.vallabex.collpy.features.login.data.LoginRepository

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
class LoginViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of LoginViewModel.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(
                loginRepository = LoginRepository(
                    dataSource = LoginDataSource()
                )
            ) as T
        }
        // Any other class is refused instead of being built some other way.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
