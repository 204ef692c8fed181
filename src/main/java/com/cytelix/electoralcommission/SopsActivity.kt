/*
 * Shows two fixed lists of SOP entries, each pairing a drawable with a string resource, in two
 * RecyclerViews. commission_sop_rv gets four entries and voters_sop_rv gets three. Both lists are
 * built once in onCreate and never changed, and the action bar's up arrow goes back.
 */
package com.cytelix.electoralcommission

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.sops.SOP
import com.cytelix.electoralcommission.sops.SopAdapter

class SopsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sops)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Shows the up arrow whose android.R.id.home click is handled in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Polling SOPs"

        findViewById<RecyclerView>(R.id.commission_sop_rv).adapter = SopAdapter(
                this,
                arrayListOf<SOP>().apply {
                    // Insertion order is the order shown; the sop_icon drawable is used only for
                    // the fourth entry.
                    add(SOP(R.drawable.queue_linning, getString(R.string.sop_index_one)))
                    add(SOP(R.drawable.wash_hands, getString(R.string.sop_index_two)))
                    add(SOP(R.drawable.face_mask, getString(R.string.sop_index_three)))
                    add(SOP(R.drawable.sop_icon, getString(R.string.sop_index_four)))
                }
        )

        findViewById<RecyclerView>(R.id.voters_sop_rv).adapter = SopAdapter(
                this,
                arrayListOf<SOP>().apply {
                    // This second adapter instance is independent, so the face_mask and wash_hands
                    // drawables appear in both lists with different texts.
                    add(SOP(R.drawable.face_mask, getString(R.string.sop_index_five)))
                    add(SOP(R.drawable.wash_hands, getString(R.string.sop_index_six)))
                    add(SOP(R.drawable.social_distance, getString(R.string.sop_index_seven)))
                }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                // Goes back instead of navigating to a parent activity; super still runs
                // afterwards.
                onBackPressed()
            }
        }
        // For items not handled above, the superclass result decides whether the click is
        // consumed.
        return super.onOptionsItemSelected(item)
    }
}
