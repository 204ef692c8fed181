/*
 * Binds presidential candidates to RecyclerView rows from the single_election_result layout, one
 * row per list item in list order. Each row shows the name, the votes with US thousands
 * separators, a colour strip and a place label. The label comes from the row's adapter position,
 * so the list's order decides who is shown as first, second and so on.
 */
package com.cytelix.electoralcommission.results.ui.main.presidents

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

import java.text.NumberFormat
import java.util.Locale

class PresidentialResultsAdapter(val context: Context, val list: List<PresidentialResults>): RecyclerView.Adapter<PresidentialResultsAdapter.PresidentialResultsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresidentialResultsHolder {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.single_election_result, parent, false)
        return PresidentialResultsHolder(mView)
    }

    override fun onBindViewHolder(holder: PresidentialResultsHolder, position: Int) {
        holder.bindViews(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class PresidentialResultsHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindViews(results: PresidentialResults) {
            with(itemView.findViewById<TextView>(R.id.presidential_candidate_name)) {
                text = results.name
            }
            with(itemView.findViewById<TextView>(R.id.presidential_candidate_votes)) {
                // The vote string is parsed to a Long, so "1234567" shows as "1,234,567"; a null
                // value throws NullPointerException and a non-numeric one throws
                // NumberFormatException.
                text = NumberFormat.getNumberInstance(Locale.US).format(results.votes!!.toLong())
            }
            // Uses the same dark grey fallback as the party rows for a missing, empty or literal
            // "null" colour.
            if (results.color.isNullOrEmpty() || results.color == "null")
                itemView.findViewById<View>(R.id.party_color_view).setBackgroundColor(Color.parseColor("#212121"))
            else
                itemView.findViewById<View>(R.id.party_color_view).setBackgroundColor(Color.parseColor(results.color))
            // Only the exact string "0" counts as no votes, and the dash then replaces any place
            // label.
            if (results.votes == "0") {
                with(itemView.findViewById<TextView>(R.id.presidential_candidate_position)) {
                    text = "-"
                }
            } else {
                // The place comes from position, not from votes: index 0 shows "1st", index 1
                // "2nd" and index 2 "3rd".
                when (adapterPosition) {
                    0 -> with(itemView.findViewById<TextView>(R.id.presidential_candidate_position)) {
                        text = "1st"
                    }
                    1 -> with(itemView.findViewById<TextView>(R.id.presidential_candidate_position)) {
                        text = "2nd"
                    }
                    2 -> with(itemView.findViewById<TextView>(R.id.presidential_candidate_position)) {
                        text = "3rd"
                    }
                    else -> with(itemView.findViewById<TextView>(R.id.presidential_candidate_position)) {
                        // Later rows add one to the zero-based index, so index 3 shows "4th".
                        text = "${adapterPosition + 1}th"
                    }
                }
            }
        }
    }
}
