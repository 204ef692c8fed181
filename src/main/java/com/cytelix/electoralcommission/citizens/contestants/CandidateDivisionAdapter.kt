/*
 * Shows divisions as tappable cards, each with its name, its number and a background set from its
 * color resource. Each bind reads directly from candidateList by position. A tap opens
 * ContestantsFilterActivity, passing the division id under status and its name under title.
 * changeList replaces the list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.contestants.filter.ContestantsFilterActivity
import com.google.android.material.card.MaterialCardView

class CandidateDivisionAdapter(var context: Context, var candidateList : List<CandidateDivision>) : RecyclerView.Adapter<CandidateDivisionAdapter.CandidateDivisionHolder>(){

    inner class CandidateDivisionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CandidateDivisionHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_candidates_devisions, parent, false)
        return CandidateDivisionHolder(view)
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    override fun onBindViewHolder(holder: CandidateDivisionHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.candidate_division_name).setText(candidateList.get(position).name)
        holder.itemView.findViewById<TextView>(R.id.candidate_division_number).setText(candidateList.get(position).number)

        // color must be a drawable or color resource id rather than a packed ARGB value, because
        // setBackgroundResource resolves it through the app resources.
        holder.itemView.findViewById<MaterialCardView>(R.id.candidate_division_card)
            .setBackgroundResource(candidateList.get(position).color)

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The division id travels under the key status, so the filter screen receives it
                // as a status value rather than under an id key.
                context.startActivity(
                    Intent(context, ContestantsFilterActivity::class.java)
                        .putExtra("status", candidateList.get(position).id)
                        .putExtra("title", candidateList.get(position).name)
                )
            }

        })
    }

    fun changeList(list: List<CandidateDivision>){
        this.candidateList = list
        notifyDataSetChanged()
    }
}
