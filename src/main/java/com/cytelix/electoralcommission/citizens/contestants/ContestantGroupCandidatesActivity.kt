/*
 * Shows the candidates of one contestant group, optionally narrowed to a district or to a
 * constituency within it, fetched from the server. onCreate decodes the group, district and
 * constituency that arrive as Gson JSON extras, attaches an empty CandidateAdapter to the list,
 * and picks one of three POST requests to get_contestants.php depending on which extras are
 * present. Each request shows the progress bar and hides it when the reply comes. On success it
 * hands the parsed candidate list to the adapter, and on failure it shows a connection-error
 * toast. The adapter must be attached before any request starts, because the callbacks write to
 * it.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ContestantGroupCandidatesActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any download starts, and the response listeners call changeList on
     * it.
     */
    lateinit var candidateAdapter: CandidateAdapter
    lateinit var group: ContestantGroup
    /**
     * Both stay null when the matching extra is missing, because the empty default skips parsing.
     */
    var district: District? = null
    var constituency: District? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contestant_group_candidates)

        val gson = Gson()
        // group is parsed without a length check, and its id is sent with every request.
        group = gson.fromJson(intent!!.extras!!.getString("group", ""),ContestantGroup::class.java)

        val districtJson = intent!!.extras!!.getString("district","")
        // A missing extra reads as the empty default string, which leaves district null instead of
        // parsing it.
        if(districtJson.length>0){
            district = Gson().fromJson(districtJson,District::class.java)
        }
        val constituencyJson = intent!!.extras!!.getString("constituency","")
        if(constituencyJson.length>0){
            constituency = Gson().fromJson(constituencyJson,District::class.java)
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        supportActionBar!!.setTitle("Contestants");

        // Starts with an empty list so the RecyclerView has an adapter while the request is in
        // flight.
        candidateAdapter = CandidateAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.candidates_rv).adapter = candidateAdapter

        // The most specific extra wins. A constituency sends group, district and constituency ids,
        // a district alone sends group and district ids, and with neither only group_id is sent.
        // The constituency branch also reads district, which the district adapter passes as the
        // parent when it opens this screen.
        if (constituency != null){
            Log.d("TAG-con", "onCreate: ${district!!.id} , ${constituency!!.id}")
            downloadDistrictData(district!!.id,constituency!!.id)
        }
        else if (district != null){
            downloadDistrictData(district!!.id)
        }
        else{
            downloadData()
        }
    }

    private fun downloadDistrictData(district_id: String,constituency_id:String){
        findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.VISIBLE

        // The body parameters go as form fields. The district and constituency ids are sent as
        // given, and the group id as its string form.
        AndroidNetworking.post(API+"get_contestants.php").addBodyParameter("group_id",group.id.toString()).addBodyParameter("district_id",district_id).addBodyParameter("constituency_id",constituency_id).build().getAsString(
            object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    val gson = Gson()
                    val candidateType = object : TypeToken<List<Candidate>>() {

                    }.type
                    // The response must be a JSON array of candidate objects. The TypeToken keeps
                    // the List<Candidate> element type so Gson can build the generic list.
                    val candidates: List<Candidate> = gson.fromJson(response, candidateType)
                    candidateAdapter.changeList(candidates)
                    // Only this constituency request warns on an empty result. The other two
                    // requests show an empty list with no message.
                    if(candidates.isEmpty()){
                        Toast.makeText(this@ContestantGroupCandidatesActivity,getString(R.string.no_information_found),Toast.LENGTH_SHORT).show()
                    }

                }

                // Every failure reported here shows the same no-connection message, and the list
                // keeps whatever it held.
                override fun onError(anError: ANError) {
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    Toast.makeText(this@ContestantGroupCandidatesActivity,R.string.no_internet_connection_message,Toast.LENGTH_LONG).show()

                }
            }
        )
    }

    private fun downloadDistrictData(district_id: String){
        findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.VISIBLE

        // Same flow as the constituency request, without the constituency_id field.
        AndroidNetworking.post(API+"get_contestants.php").addBodyParameter("group_id",group.id.toString()).addBodyParameter("district_id",district_id).build().getAsString(
            object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    val gson = Gson()
                    val candidateType = object : TypeToken<List<Candidate>>() {

                    }.type
                    val candidates: List<Candidate> = gson.fromJson(response, candidateType)
                    candidateAdapter.changeList(candidates)
                }

                override fun onError(anError: ANError) {
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    Toast.makeText(this@ContestantGroupCandidatesActivity,R.string.no_internet_connection_message,Toast.LENGTH_LONG).show()

                }
            }
        )
    }

    private fun downloadData(){
        findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.VISIBLE

        // Only group_id is sent, so the list is not narrowed by district or constituency.
        AndroidNetworking.post(API+"get_contestants.php").addBodyParameter("group_id",group.id.toString()).build().getAsString(
            object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    val gson = Gson()
                    val candidateType = object : TypeToken<List<Candidate>>() {

                    }.type
                    val candidates: List<Candidate> = gson.fromJson(response, candidateType)
                    candidateAdapter.changeList(candidates)
                }

                override fun onError(anError: ANError) {
                    findViewById<ProgressBar>(R.id.progress_bar_candidates).visibility = View.GONE
                    Toast.makeText(this@ContestantGroupCandidatesActivity,R.string.no_internet_connection_message,Toast.LENGTH_LONG).show()

                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow arrives as android.R.id.home and is handled as a back press.
        // The call still falls through to the superclass.
        if(item.getItemId()==android.R.id.home)  this.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
