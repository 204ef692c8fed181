/*
 * Shows the splash layout for three seconds, then chooses the next screen from the saved language.
 * With no language saved, the user goes to ChangeLanguageActivity; otherwise the saved locale is
 * applied and MainActivity opens. The splash then finishes.
 */
package com.cytelix.electoralcommission

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.language.ChangeLanguageActivity
import com.cytelix.electoralcommission.language.LanguagePreferences

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        supportActionBar?.hide()

        // The delay is 3000 ms on a Handler bound to the main thread's looper, and nothing cancels
        // the callback.
        Handler().postDelayed(
            {

                val languagePreferences = LanguagePreferences(
                    this
                )

                Log.d("TAG-Language", "onCreate: "+languagePreferences.getLanguage())

                // Null and empty are both treated as no language chosen.
                if (languagePreferences.getLanguage() == null || languagePreferences.getLanguage()!!.isEmpty()) {
                    startActivity(
                        Intent(this, ChangeLanguageActivity::class.java)
                    )
                } else {
                    // The locale is applied before MainActivity is started.
                    languagePreferences.setLocale(this)
                    startActivity(
                        Intent(this, MainActivity::class.java)
                    )
                }

                // Removes the splash from the back stack, so Back from the next screen does not
                // return here.
                finish()

            }, 3000
        )
    }
}
