/*
 * Shows election terms as a list of names. Tapping a row opens
 * EcElectionMembersPositionCategoriesActivity with that term serialized by Gson as the "category"
 * extra. The list starts as passed to the constructor, and changeList replaces it wholesale and
 * redraws every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.position.EcElectionMembersPositionCategoriesActivity
import com.google.gson.Gson

class EcElectionTermAdapter(
        var context: Context,
        var candidateList: List<EcElectionTerm>
) : RecyclerView.Adapter<EcElectionTermAdapter.EcElectionTermHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): EcElectionTermAdapter.EcElectionTermHolder {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView and leaves attaching to it.
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_ec_election_term, parent, false)
        return EcElectionTermHolder(v)
    }

    override fun onBindViewHolder(holder: EcElectionTermAdapter.EcElectionTermHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.ec_election_term_title).text =
            candidateList[position].name

        // A new listener is set on every bind, replacing the one left from the row's earlier use.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    EcElectionMembersPositionCategoriesActivity::class.java
                ).putExtra("category", Gson().toJson(candidateList[position]))
            )
        }
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    inner class EcElectionTermHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the list reference rather than its contents, then rebinds all rows.
     */
    fun changeList(list: List<EcElectionTerm>) {
        candidateList = list
        notifyDataSetChanged()
    }
}
