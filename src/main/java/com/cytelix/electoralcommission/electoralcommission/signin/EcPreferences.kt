/*
 * Saves the signed-in official as Gson JSON and a remember-me flag in a private SharedPreferences
 * file. One editor is created with the object and used for every write, each committed with
 * apply().
 */
package com.cytelix.electoralcommission.electoralcommission.signin

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

class EcPreferences(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("EcPreferences", Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor = preferences.edit()


    val EcOfficialKey = "EcOfficial"

    fun saveEcOfficial(user: User) {
        editor.putString(EcOfficialKey, Gson().toJson(user)).apply()
    }

    /**
     * Parses the JSON that saveEcOfficial stored back into a User.
     */
    fun getEcOfficial(): User {
        val ecJson = preferences.getString(EcOfficialKey, "")
        return Gson().fromJson<User>(ecJson, User::class.java)
    }

    val RememberEc = "RememberEc"

    fun isRememberEc(): Boolean {
        return preferences.getBoolean(RememberEc, false)
    }

    fun saveRememberEc(b: Boolean) {
        editor.putBoolean(RememberEc, b).apply()
    }

    /**
     * Removes both keys, so isRememberEc reads false again afterwards.
     */
    fun clear() {
        editor.clear().apply()
    }


}
