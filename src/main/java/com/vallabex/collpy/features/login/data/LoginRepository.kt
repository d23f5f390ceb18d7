package com.vallabex.collpy.features.login.data

import com.vallabex.collpy.features.login.data.model.LoggedInUser

/**
 * Class that requests authentication from the remote data source and
 * keeps the logged-in user in memory.
 */

class LoginRepository(private val dataSource: LoginDataSource) {

    // in-memory cache of the loggedInUser object
    private var user: LoggedInUser? = null

    fun login(username: String, password: String, callback: LoginDataSource.IFirebaseAuthenticator) {
        dataSource.signIn(username, password, object : LoginDataSource.IFirebaseAuthenticator {
            override fun onAuthSuccess(loggedInUser: LoggedInUser) {
                setUser(loggedInUser)
                callback.onAuthSuccess(loggedInUser)
            }

            override fun onAuthFailure() {
                callback.onAuthFailure()
            }
        })

    }

    private fun setUser(loggedInUser: LoggedInUser) {
        this.user = loggedInUser
    }
}
