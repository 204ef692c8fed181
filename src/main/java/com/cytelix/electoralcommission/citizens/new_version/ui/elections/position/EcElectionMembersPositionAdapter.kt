/*
 * Shows the positions of one category as a list of names and opens ElectionResultsActivity when a
 * row is tapped. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder, which
 * also installs the click listener. That listener serializes the term held by the adapter and the
 * tapped position to JSON and passes both as intent extras.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.position

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.ElectionResultsActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.home.EcElectionTerm
import com.google.gson.Gson

class EcElectionMembersPositionAdapter (var context: Context, var candidateList: List<EcElectionMembersPosition>, val category: EcElectionTerm?): RecyclerView.Adapter<EcElectionMembersPositionAdapter.EcElectionMembersPositionHolder>() {

    inner class EcElectionMembersPositionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcElectionMembersPositionHolder {
        // Inflates against parent with attachToRoot false so the RecyclerView can attach the row
        // itself.
        val view = LayoutInflater.from(context).inflate(R.layout.row_ec_election_member_position, parent, false)
        return EcElectionMembersPositionHolder(view)
    }

    override fun onBindViewHolder(holder: EcElectionMembersPositionHolder, position: Int) {
        val view = holder.itemView

        val name =view.findViewById<TextView>(R.id.name)
        name.text = candidateList[position].name

        view.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Reads candidateList at the position captured when the row was bound; a null
                // category is sent as the JSON string "null".
                context.startActivity(Intent(context, ElectionResultsActivity::class.java).putExtra("category", Gson().toJson(category)).putExtra("position", Gson().toJson(candidateList[position])))
            }

        } )
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    fun changeList(list: List<EcElectionMembersPosition>) {
        // Swaps in a whole new list and redraws every row, since no item-level change is reported.
        this.candidateList = list
        notifyDataSetChanged()
    }
}
