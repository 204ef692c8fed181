/*
 * Shows candidates in a RecyclerView, each row with the candidate photo, party logo, name and
 * party name. Each bind looks the views up inside the row and reads straight from candidateList by
 * position. Tapping a row opens ContestantPreviewActivity with the candidate sent as a JSON string
 * under the key candidate. changeList swaps the backing list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.CANDIDATES_PICTURE
import com.cytelix.electoralcommission.electoralcommission.signin.POLITICAL_PARTY_PICTURE
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

/**
 * candidateList is a public var, but only changeList also notifies the RecyclerView; assigning it
 * directly leaves the rows on screen stale.
 */
class CandidateAdapter(var context: Context, var candidateList : List<Candidate>) : RecyclerView.Adapter<CandidateAdapter.CandidateHolder>(){

    inner class CandidateHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CandidateHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_contestant_candidate, parent, false)
        return CandidateHolder(view)
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    override fun onBindViewHolder(holder: CandidateHolder, position: Int) {
        // The picture field holds a path that is appended to the CANDIDATES_PICTURE prefix, and
        // the profile avatar shows until the image loads.
        Picasso.get()
            .load(CANDIDATES_PICTURE + candidateList.get(position).picture)
            .placeholder(R.drawable.profile_avatar)
            .into(
                holder.itemView.findViewById<RoundedImageView>(R.id.candidate_picture)
            )

        Picasso.get()
            .load(POLITICAL_PARTY_PICTURE + candidateList.get(position).political_party.picture)
            .into(
                holder.itemView.findViewById<ImageView>(R.id.candidate_party_picture)
            )

        holder.itemView.findViewById<TextView>(R.id.candidate_name).setText(candidateList.get(position).name)

        holder.itemView.findViewById<TextView>(R.id.candidate_party).setText(candidateList.get(position).political_party.name)

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The receiving screen gets the whole candidate as one JSON string, with its
                // nested district, party and group included.
                context.startActivity(
                    Intent(context, ContestantPreviewActivity::class.java)
                        .putExtra("candidate", Gson().toJson(candidateList.get(position)))
                )
            }

        })
    }

    fun changeList(list: List<Candidate>){
        this.candidateList = list
        notifyDataSetChanged()
    }
}
