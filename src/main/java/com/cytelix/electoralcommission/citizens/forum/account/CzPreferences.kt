/*
 * Keeps the signed-in citizen as one JSON string in a private preferences file, so the login
 * survives restarts. saveCitizen writes it, getCitizen reads it back, and logout clears the whole
 * file.
 */
package com.cytelix.electoralcommission.citizens.forum.account

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class CzPreferences(
        context: Context
) {

    val preferences: SharedPreferences
    val editor: SharedPreferences.Editor

    val CitizenKey = "Citizen"

    init {
        preferences = context.getSharedPreferences("CzPreferences", Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    fun saveCitizen(user: Citizen) {
        editor.putString(CitizenKey, Gson().toJson(user)).apply()
    }

    /**
     * Call this only after isCitizenLoggedIn returns true.
     */
    fun getCitizen(): Citizen {
        return Gson().fromJson(
                preferences.getString(CitizenKey, ""),
                Citizen::class.java
        )
    }

    val isCitizenLoggedIn: Boolean
        get() = !preferences.getString(CitizenKey, "").isNullOrEmpty()

    fun logout() {
        editor.clear().apply()
    }

}
