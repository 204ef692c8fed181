/*
 * Keeps the media person's session in the private SharedPreferences file "MpPreferences". The
 * media house and the user are stored as Gson JSON strings, and the remember-me flag as a boolean,
 * each under its own key. All saves go through one editor created with the object and use apply,
 * so a read right after a save already sees the new value.
 */
package com.cytelix.electoralcommission.mediapersonals.ui

import android.content.Context
import android.content.SharedPreferences

import com.cytelix.electoralcommission.electoralcommission.signin.User
import com.google.gson.Gson

class MpPreferences(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("MpPreferences", Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor = preferences.edit()


    val MediaHouseKey = "MediaHouse"

    fun saveMediaHouse(mediaHouse: MediaHouse) {
        editor.putString(MediaHouseKey, Gson().toJson(mediaHouse)).apply()
    }

    fun getMediaHouse(): MediaHouse {
        // Each call rebuilds a new MediaHouse from the stored JSON, so changes to the returned
        // object are not saved back.
        return Gson().fromJson(preferences.getString(MediaHouseKey, ""), MediaHouse::class.java)
    }

    val MediaPersonKey = "MediaPerson"

    fun saveMediaPerson(user: User) {
        editor.putString(MediaPersonKey, Gson().toJson(user)).apply()
    }

    fun getMediaPerson(): User {
        return Gson().fromJson(preferences.getString(MediaPersonKey, ""), User::class.java)
    }

    val RememberMp = "RememberMp"

    fun isRememberMp(): Boolean {
        // False until saveRememberMp has stored a value.
        return preferences.getBoolean(RememberMp, false)
    }

    fun saveRememberMp(b: Boolean) {
        editor.putBoolean(RememberMp, b).apply()
    }
}
