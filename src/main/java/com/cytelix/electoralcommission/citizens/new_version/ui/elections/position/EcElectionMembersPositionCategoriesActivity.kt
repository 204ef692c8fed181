/*
 * Shows the positions of an election term grouped by category. onCreate reads the term from the
 * "category" extra as JSON, uses its name as the toolbar title, attaches an adapter with an empty
 * list and then calls downloadData. When the request succeeds, the JSON array is parsed and handed
 * to the adapter through changeList; on failure only a toast is shown. The term reaches the
 * adapter once, at construction, and is passed down to each nested position row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.position

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.home.EcElectionTerm
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EcElectionMembersPositionCategoriesActivity : AppCompatActivity() {

    private lateinit var adapter: EcElectionMembersPositionCategoriesAdapter
    private var category: EcElectionTerm? = null

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_election_members_position_categories)

        // Default title, replaced by the term's name when extras are present.
        this.supportActionBar!!.title = "2020 Election"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        val b = intent.extras

        if (b != null){
            val categoryJson = b.getString("category", "{}")
            val category = Gson().fromJson<EcElectionTerm>(categoryJson,EcElectionTerm::class.java)
            this.category = category
            // Throws if the extra holds the JSON literal null, since fromJson then returns null.
            this.supportActionBar!!.title = category!!.name
        }


        val list = emptyList<EcElectionMembersPositionCategories>()
        // Must come after the extras are read, because the adapter keeps category as a val and
        // would otherwise hold null.
        adapter = EcElectionMembersPositionCategoriesAdapter(this, list, category)
        val rvCategoryPosition = findViewById<RecyclerView>(R.id.recycler_view_ec_election_member_position_categories)
        rvCategoryPosition.adapter = adapter
        downloadData()
    }

    private fun downloadData() {
        AndroidNetworking.post(API + "get_ec_election_term_position_categories.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)
                    // The TypeToken keeps the element type, so Gson builds
                    // EcElectionMembersPositionCategories objects rather than generic maps.
                    var list = Gson().fromJson<List<EcElectionMembersPositionCategories>>(response, object : TypeToken<List<EcElectionMembersPositionCategories>>() {}.type)
                    adapter.changeList(list)
                }

                override fun onError(anError: ANError) {
                    // The adapter keeps its previous list, which is empty if no download has
                    // succeeded.
                    Toast.makeText(this@EcElectionMembersPositionCategoriesActivity, getString(R.string. no_internet_connection_message), Toast.LENGTH_LONG).show()
                }

            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
