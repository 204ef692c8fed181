/*
 * Shows the guidelines screen: it sets up the action bar, attaches a GuidelineAdapter to the
 * recycler view and then fetches the guidelines from the server. A successful response is parsed
 * into a list and handed to the adapter. A network error and a body that does not parse both end
 * in the same no-connection toast. The home arrow closes the screen.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.guidelines

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_guidlines.*
import com.cytelix.electoralcommission.util.fromJsonOrNull

class GuidelinesActivity : AppCompatActivity() {

    private lateinit var adapter:GuidelineAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidlines)

        supportActionBar!!.title = getString(R.string.guidlines)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        // The adapter must exist before downloadGuidelines runs, since the response callback
        // writes to this lateinit field.
        adapter = GuidelineAdapter(this)
        recycler_view_guidelines.adapter = adapter

        downloadGuidelines()
    }

    private fun downloadGuidelines() {

        // Sends a POST with no parameters to the get_guidelines.php endpoint under API and reads
        // the whole body as a string.
        AndroidNetworking.post("${API}get_guidelines.php")
                .build().getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        // A null body would throw here before parsing.
                        Log.e(">>>", response!!)
                        // Expects a JSON array of guideline objects. Gson builds an ArrayList for
                        // List, which is why the result fits MutableList. Any other body is handled
                        // as a failed load.
                        val list: MutableList<Guideline> = Gson().fromJsonOrNull<MutableList<Guideline>>(response, object : TypeToken<List<Guideline?>?>() {}.type) ?: return onError(ANError(response))
                        adapter.changeList(list)
                    }

                    // Reached from the library on a failed request and from onResponse on a body
                    // that does not parse, so both cases show the same message.
                    override fun onError(anError: ANError?) {
                        Toast.makeText(this@GuidelinesActivity,getString(R.string.no_internet_connection_message),Toast.LENGTH_LONG).show()
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){

            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
