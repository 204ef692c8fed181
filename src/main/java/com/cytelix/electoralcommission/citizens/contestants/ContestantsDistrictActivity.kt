/*
 * Shows a searchable list of districts or constituencies for one contestant group, each with its
 * contestant count. onCreate reads the level, group and optional district from intent extras as
 * Gson JSON, then binds the adapter with an empty list. Level 1 posts the group id to the
 * districts endpoint; any other level also posts the district id to the constituency endpoint.
 * Either reply is parsed into District objects and handed to the adapter through changeList. Text
 * typed in the search box goes to the adapter's filter.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ContestantsDistrictActivity : AppCompatActivity() {
    /**
     * These getters call findViewById on every access rather than caching the view, so each use
     * looks the view up again.
     */
    private val candidatesDistrictsRecyclerView: RecyclerView?
        get() = findViewById(R.id.candidates_districts_rv)

    private val lordMayorsCard: CardView?
        get() = findViewById(R.id.card_lord_mayors)

    private val progressBar: ProgressBar?
        get() = findViewById(R.id.progress_bar_candidates_districts)

    private val districtNameEDT: EditText?
        get() = findViewById(R.id.edt_district_name)

    lateinit var group: ContestantGroup
    /**
     * Stays null unless a "district" extra arrives; downloadConstituencies sends its id as
     * "district_id".
     */
    var district: District? = null

    lateinit var districtAdapter: ContestantDistrictAdapter
    /**
     * Bundle.getInt gives 0 for a missing key, and any value other than 1 takes the constituency
     * branch.
     */
    var level = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contestants_district)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Hidden by default; only level 1 with group id 3 shows it.
        lordMayorsCard!!.visibility = View.GONE
        lordMayorsCard!!.setOnClickListener {
            // This local shadows the field, so the card always opens candidates for group id 9,
            // whatever group this screen shows.
            val group = ContestantGroup(9, "Lord Mayors")
            val intent = Intent(this@ContestantsDistrictActivity, ContestantGroupCandidatesActivity::class.java)
            intent.putExtra("group", Gson().toJson(group))
            startActivity(intent)
        }

        val extras = intent.extras
        if (extras != null) {
            level = extras.getInt("level")
            // If both extras are present, the district check runs last, so the title ends as
            // constituencies.
            if (extras.getString("group") != null) {
                supportActionBar!!.title = getString(R.string.districts)
                group = Gson().fromJson(extras.getString("group"), ContestantGroup::class.java)
            }
            if (extras.getString("district") != null) {
                supportActionBar!!.title = getString(R.string.constituencies)
                district = Gson().fromJson(extras.getString("district"), District::class.java)
            }
        }

        // Starts empty; the download callbacks fill it later with changeList.
        districtAdapter = ContestantDistrictAdapter(this, ArrayList(), group, level, district)
        candidatesDistrictsRecyclerView!!.adapter = districtAdapter

        // For example, level 1 with group id 3 loads districts and shows the card, while level 2
        // loads constituencies of the passed district.
        if (level == 1) {
            downloadDistricts()
            if (group.id == 3) {
                lordMayorsCard!!.visibility = View.VISIBLE
            }
        } else {
            downloadConstituencies()
        }

        districtNameEDT!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke passes the whole current text, not just the change, and the safe call
            // skips filtering when the adapter returns no filter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val filter = districtAdapter.filter
                filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

    }

    private fun downloadDistricts() {
        progressBar!!.visibility = View.VISIBLE
        // The group id goes as a string form field, and the reply is read as raw text for Gson
        // below.
        AndroidNetworking.post(API + "get_districts_and_number_of_contestants.php")
                .addBodyParameter("group_id", group.id.toString())
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        progressBar!!.visibility = View.GONE
                        // The anonymous TypeToken keeps the list's element type, so Gson builds
                        // District objects rather than generic maps.
                        val districtList: List<District> = Gson().fromJson(response, object : TypeToken<List<District?>?>() {}.type)
                        districtAdapter.changeList(districtList)
                    }

                    // On failure the spinner hides and the list keeps its current contents, empty
                    // on a first load.
                    override fun onError(anError: ANError?) {
                        progressBar!!.visibility = View.GONE
                        Toast.makeText(this@ContestantsDistrictActivity, R.string.no_internet_connection_message, Toast.LENGTH_LONG).show()
                    }
                })
    }

    private fun downloadConstituencies() {
        progressBar!!.visibility = View.VISIBLE
        AndroidNetworking.post(API + "get_districts_constituency_and_number_of_contestants.php")
                .addBodyParameter("group_id", group.id.toString())
                .addBodyParameter("district_id", district!!.id)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        Log.e(">>>", response!!)
                        progressBar!!.visibility = View.GONE
                        val districtList: List<District> = Gson().fromJson(response, object : TypeToken<List<District?>?>() {}.type)
                        districtAdapter.changeList(districtList)
                        // Nothing to pick at this level: go straight to the candidates
                        if (districtList.isEmpty()) {
                            // Passes group and district under the same extra keys this screen
                            // reads, so the candidates screen gets both.
                            startActivity(Intent(this@ContestantsDistrictActivity, ContestantGroupCandidatesActivity::class.java)
                                    .putExtra("group", Gson().toJson(group))
                                    .putExtra("district", Gson().toJson(district)))
                            // Finishing drops this empty screen from the back stack, so Back from
                            // the candidates skips it.
                            finish()
                        }
                    }

                    override fun onError(anError: ANError?) {
                        progressBar!!.visibility = View.GONE
                        Toast.makeText(this@ContestantsDistrictActivity, R.string.no_internet_connection_message, Toast.LENGTH_LONG).show()
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The action bar's Up arrow behaves exactly like the system Back button.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
