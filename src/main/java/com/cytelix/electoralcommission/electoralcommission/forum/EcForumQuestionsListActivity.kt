/*
 * Shows forum questions fetched from the server in a list. onCreate sets up the action bar with a
 * back arrow and attaches an EcForumAdapter to the RecyclerView. onResume then calls downloadForum
 * every time the screen comes to the foreground, so the list reloads after returning from another
 * screen. downloadForum posts to get_forum.php, parses the JSON array into Forum objects with Gson
 * and passes them to adapter.changeList. On failure it hides the spinner and shows a toast.
 */
package com.cytelix.electoralcommission.electoralcommission.forum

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

class EcForumQuestionsListActivity : AppCompatActivity() {

    /**
     * Created in onCreate, which runs before onResume, so downloadForum can always read
     * adapter.list.
     */
    private lateinit var adapter: EcForumAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_forum_questions_list)
        supportActionBar!!.title = getString(R.string.forum_g_questions)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        adapter = EcForumAdapter(this)
        val recyclerView=findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter=adapter
    }
    override fun onResume() {
        super.onResume()
        // Re-fetches on each resume, not only the first time.
        downloadForum()
    }
    private fun downloadForum() {
        // Only show the spinner when there is nothing on screen yet
        if(adapter.list.isEmpty()) {
            val progressBar = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
            progressBar.visibility = View.VISIBLE
        }
        AndroidNetworking.post(API+"get_forum.php")
                .build()
                .getAsString(object :StringRequestListener{
                    override fun onResponse(response: String?) {
                        Log.e(">>>",response!!)
                        val progressBar = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
                        progressBar.visibility = View.GONE
                        // The TypeToken keeps the generic List<Forum> type, which is erased at
                        // runtime; a body such as [{...},{...}] becomes two Forum items.
                        val questions: List<Forum> = Gson().fromJson(response,object : TypeToken<List<Forum>>() {}.type)
                        adapter.changeList(questions)
                    }

                    override fun onError(anError: ANError?) {
                        val progressBar = findViewById<ProgressBar>(R.id.ec_forum_progress_bar)
                        progressBar.visibility = View.GONE
                        // The adapter is not changed here, so any questions from an earlier load
                        // stay visible.
                        Toast.makeText(this@EcForumQuestionsListActivity,R.string.no_internet,Toast.LENGTH_LONG).show()
                    }

                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
