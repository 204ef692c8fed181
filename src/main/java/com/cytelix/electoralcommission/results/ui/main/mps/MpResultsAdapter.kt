/*
 * Shows MP results in a RecyclerView. Each row is inflated from single_mp_result, and its holder
 * fills the row's text views from the MpResults at that position.
 */
package com.cytelix.electoralcommission.results.ui.main.mps

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

/**
 * The adapter only reads the list it is given. To filter, the fragment builds a new adapter rather
 * than changing this one.
 */
class MpResultsAdapter(val context: Context, val list: List<MpResults>) :
    RecyclerView.Adapter<MpResultsAdapter.MpResultsHolder>() {

    inner class MpResultsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindViews(results: MpResults) {
            itemView.findViewById<TextView>(R.id.mp_candidate_constituency).text =
                results.constituency
            itemView.findViewById<TextView>(R.id.mp_candidate_district).text = results.district
            itemView.findViewById<TextView>(R.id.mp_candidate_name).text = results.name
            itemView.findViewById<TextView>(R.id.mp_candidate_party).text = results.political_party
            // Only the exact text "0" hides the votes view. Any other value, null included, is
            // shown. Holders are recycled, so the else branch must make the view visible again, or
            // a reused row would keep it hidden.
            if (results.votes == "0") {
                itemView.findViewById<TextView>(R.id.mp_candidate_votes).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.mp_candidate_votes).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.mp_candidate_votes).text = "Votes : ${results.votes}"
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MpResultsHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.single_mp_result, parent, false)
        return MpResultsHolder(view)
    }

    override fun onBindViewHolder(holder: MpResultsHolder, position: Int) {
        holder.bindViews(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
