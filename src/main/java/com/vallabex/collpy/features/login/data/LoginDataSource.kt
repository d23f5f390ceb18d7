/*
 * Signs a user in through Firebase email and password authentication and reports the outcome
 * through a two-method callback. signIn starts the asynchronous request. When the request
 * completes, the companion helper sends a successful task to onAuthSuccess and any other result to
 * onAuthFailure. An exception thrown while starting the request also ends in onAuthFailure.
 */
package com.vallabex.collpy.features.login.data

import com.vallabex.collpy.features.login.data.model.LoggedInUser
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

/**
 * Class that handles authentication w/ login credentials.
 */
class LoginDataSource {
    interface IFirebaseAuthenticator {
        fun onAuthSuccess(loggedInUser: LoggedInUser)

        fun onAuthFailure()
    }

    fun signIn(
        username : String,
        password: String,
        callback: IFirebaseAuthenticator,
    ) {
        try {
            val auth = FirebaseAuth.getInstance()
            auth.signInWithEmailAndPassword(username, password)
                .addOnCompleteListener { task ->
                    notifySignInResult(callback, username, task)
                }
        } catch (e: Throwable) {
            // Errors while starting the sign-in are reported as a failure.
            callback.onAuthFailure()
        }
    }

    companion object {
        private fun notifySignInResult(
            callback: IFirebaseAuthenticator,
            username: String,
            task: Task<AuthResult>,
        ) {
            if (task.isSuccessful) {
                // The user is built from the username passed in, not from data in the AuthResult.
                callback.onAuthSuccess(LoggedInUser(username))
            } else {
                callback.onAuthFailure()
            }
        }
    }
}
