/*
 * Lets the user pick a language from a radio group, stores its code through LanguagePreferences,
 * applies it to this activity's resources, then returns RESULT_OK and relaunches the app's launch
 * activity as a new task. The save button stays hidden until the checked radio button changes. The
 * boolean "is_home" extra controls backing out: when it is false, MainActivity is started before
 * this screen closes.
 */
package com.cytelix.electoralcommission.language

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import com.cytelix.electoralcommission.MainActivity
import com.cytelix.electoralcommission.R

class ChangeLanguageActivity : AppCompatActivity() {
    /**
     * Stays false when there are no extras or the "is_home" key is absent, so back navigation then
     * opens MainActivity.
     */
    var is_home:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        supportActionBar!!.title = this.getString(R.string.change_language)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        val extras = intent.extras
        if (extras != null) {
            is_home = extras.getBoolean("is_home")
        }
        val languageButton = findViewById<Button>(R.id.button_save_language)
        // Hidden at first, so saving needs at least one change of the checked radio button.
        languageButton.visibility = View.GONE
        val languagesGroup = findViewById<RadioGroup>(R.id.rb_languages)
        languagesGroup.setOnCheckedChangeListener { _, _ ->
            languageButton.visibility = View.VISIBLE
        }
        languageButton.setOnClickListener {
            val selectedId = languagesGroup.getCheckedRadioButtonId()
            // Any checked id not matched below, including no selection, keeps "en".
            var language = "en"
            when (selectedId) {
                R.id.rb_luganda -> language = "lg"
                R.id.rb_swahili -> language = "sw"
                R.id.rb_lusoga -> language = "xog"
                R.id.rb_runyakitara -> language = "nyn"
            }
            val languagePreferences = LanguagePreferences(this)
            languagePreferences.saveLanguage(language)
            // setLocale reads the code back from preferences, so saveLanguage must run first.
            languagePreferences.setLocale(this)
            saveChangesAndRestartApp()
        }
    }

    private fun saveChangesAndRestartApp() {
        // The result is set before finish so that a caller which started this screen for a result,
        // such as HomeMediaActivity, gets RESULT_OK and can close itself.
        setResult(RESULT_OK, Intent());
        finish();
        val i = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)
        // The !! throws if the package has no launch intent; CLEAR_TOP with NEW_TASK starts the
        // launch activity fresh under the new locale.
        i!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed so the same is_home handling applies.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {
        if (!is_home){
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }
}
