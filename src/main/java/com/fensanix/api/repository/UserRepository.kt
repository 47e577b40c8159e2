package com.fensanix.api.repository

import android.content.Context

/**
 * The signed-in user's token, kept on the device; whoever signs the user in stores it.
 */
class UserRepository(context: Context) {

    private val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    fun getToken(): String? = preferences.getString("token", null)

    fun setToken(token: String?) {
        preferences.edit().putString("token", token).apply()
    }
}
