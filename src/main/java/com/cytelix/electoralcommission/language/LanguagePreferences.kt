/*
 * Stores the chosen language code in private shared preferences and applies the stored code as the
 * locale of a given context's resources.
 */
package com.cytelix.electoralcommission.language

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale

class LanguagePreferences(context: Context) {
    val language_key = "language_key"
    /**
     * Every instance opens the same "LanguagePreferences" file, so a value saved through one
     * instance can be read through another.
     */
    val preferences:SharedPreferences = context.getSharedPreferences("LanguagePreferences", Context.MODE_PRIVATE)
    val editor:SharedPreferences.Editor = preferences.edit()
    fun saveLanguage(language_id: String){
        // apply() writes to disk asynchronously, but the in-memory value is updated at once, so
        // getLanguage sees it right away.
        editor.putString(language_key, language_id).apply()
    }
    fun getLanguage():String?{
        return preferences.getString(language_key, "")
    }
    fun setLocale(context: Context){
        val resource = context.resources
        val displayMetrics = resource.displayMetrics
        val configuration = resource.configuration
        configuration.setLocale(Locale(getLanguage()))
        // Changes only the resources of the context passed in, which is why the caller restarts
        // the app afterwards.
        resource.updateConfiguration(configuration, displayMetrics)
    }
}
