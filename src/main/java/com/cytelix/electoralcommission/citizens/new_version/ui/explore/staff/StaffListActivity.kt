/*
 * Lists the staff of one category, taken from the launching intent's "id" extra, with the "title"
 * extra as the action bar subtitle. onCreate posts that id to get_staff.php, and the string reply
 * is decoded into Staff records. For category "1" the first record fills a highlighted card and
 * the rest go to the list. For any other category, or an empty result, every record goes to the
 * list and the card stays hidden. A reply that can't be decoded and a network failure both end in
 * the same no-connection toast.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.staff

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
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
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.cytelix.electoralcommission.util.fromJsonOrNull

class StaffListActivity : AppCompatActivity() {

    private lateinit var adapter: StaffAdapter
    /**
     * Kept so the response callback can tell whether this is category "1".
     */
    private var staffCategoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_list)
        intent.extras?.let { extras ->
            supportActionBar!!.subtitle = extras.getString("title")
            staffCategoryId = extras.getString("id")
            // Requires an "id" extra; getString returns null when it is absent and the !! then
            // throws.
            downloadStaffData(staffCategoryId!!)
        }
        supportActionBar!!.title = "Staff"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter = StaffAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view_staff).adapter = adapter
        // Hidden until a category "1" response fills and shows it.
        findViewById<CardView>(R.id.big_guy_card).visibility = View.GONE
    }

    private fun downloadStaffData(categoryId: String) {
        AndroidNetworking.post("${API}get_staff.php")
            .addBodyParameter("staff_category_id", categoryId)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    Log.e(">>>", response)
                    // A null decoding result is wrapped in an ANError and passed to onError, so
                    // the user sees the network-failure toast.
                    val list = Gson().fromJsonOrNull<List<Staff>>(response, object : TypeToken<List<Staff>>() {}.type) ?: return onError(ANError(response))

                    val bigGuyCard = findViewById<CardView>(R.id.big_guy_card)

                    // Category "1" shows its first staff member, if any, in the highlighted card
                    if (staffCategoryId == "1" && list.isNotEmpty()) {
                        // With five records, index 0 fills the card and subList(1, 5) gives the
                        // other four to the list; with exactly one record the list becomes empty.
                        adapter.changeList(list.subList(1, list.size))
                        findViewById<TextView>(R.id.big_guy_name).text = list[0].name
                        findViewById<TextView>(R.id.big_guy_position).text = list[0].position
                        Picasso.get().load(list[0].picture).into(findViewById<RoundedImageView>(R.id.big_guy_picture))
                        bigGuyCard.visibility = View.VISIBLE
                    } else {
                        adapter.changeList(list)
                        bigGuyCard.visibility = View.GONE
                    }
                }

                // Shown for every failure, including replies that could not be decoded.
                override fun onError(anError: ANError) {
                    Toast.makeText(this@StaffListActivity, getString(R.string.no_internet_connection_message), Toast.LENGTH_LONG).show()
                }

            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Closes the screen when the up arrow is tapped; the call still falls through to the
            // superclass.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
