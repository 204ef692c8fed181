/*
 * Binds a list of party results to RecyclerView rows built from the single_party_result layout.
 * Each row shows the name and MP count as stored, plus a colour strip taken from the party's
 * colour string. Rows appear in the list's own order.
 */
package com.cytelix.electoralcommission.results.ui.main.party

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

class PartyResultsAdapter(val context: Context, val list: List<PartyResults>): RecyclerView.Adapter<PartyResultsAdapter.PartyResultsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartyResultsHolder {
        // Passing false lets the RecyclerView attach the row itself; the parent only supplies
        // layout parameters.
        val mView: View = LayoutInflater.from(context).inflate(R.layout.single_party_result, parent, false)
        return PartyResultsHolder(mView)
    }

    override fun onBindViewHolder(holder: PartyResultsHolder, position: Int) {
        holder.bindViews(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class PartyResultsHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindViews(results: PartyResults) {
            with(itemView.findViewById<TextView>(R.id.party_name)) {
                text = results.name
            }
            with(itemView.findViewById<TextView>(R.id.mp_count)) {
                text = results.mp_count
            }
            // A missing, empty or literal "null" colour falls back to dark grey; any other string
            // goes to Color.parseColor, which throws on text it cannot parse.
            if (results.color.isNullOrEmpty() || results.color == "null")
                itemView.findViewById<View>(R.id.party_color_view).setBackgroundColor(Color.parseColor("#212121"))
            else
                itemView.findViewById<View>(R.id.party_color_view).setBackgroundColor(Color.parseColor(results.color))
        }


    }
}
