/*
 * Binds a list of EcMember records to row_ec_members rows in a RecyclerView, showing name, party,
 * vote count and status. Child views are looked up by id on each bind. changeList swaps in a new
 * list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R

class EcMembersAdapter(var context: Context, var candidateList: List<EcMember>) :
    RecyclerView.Adapter<EcMembersAdapter.EcMemberHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcMemberHolder {
        return EcMemberHolder(
            LayoutInflater.from(context).inflate(R.layout.row_ec_members, parent, false)

        )
    }

    override fun onBindViewHolder(holder: EcMemberHolder, position: Int) {
    // Joins the two name parts with one space, so sur_name "X" and other_name "Y" show as "X Y".
    holder.itemView.findViewById<TextView>(R.id.ec_member_name).text = candidateList[position].sur_name + " " + candidateList[position].other_name
    holder.itemView.findViewById<TextView>(R.id.ec_member_party).text = candidateList[position].political_party
        // votes is a String and is appended unchanged, so "120" shows as "120 Votes".
        holder.itemView.findViewById<TextView>(R.id.ec_member_votes).text =
            candidateList[position].votes + " Votes"
        holder.itemView.findViewById<TextView>(R.id.ec_member_status).text = candidateList[position].status
    // GONE rather than INVISIBLE, so a row whose status is an empty string leaves no blank space
    // for it.
    holder.itemView.findViewById<TextView>(R.id.ec_member_status).visibility = if(candidateList[position].status.isNotEmpty()) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
        }
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }
    inner class EcMemberHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Stores the given list reference without copying it. notifyDataSetChanged reports no per-item
     * changes, so RecyclerView rebinds every visible row.
     */
    fun changeList(list: List<EcMember>) {
        candidateList = list
        notifyDataSetChanged()
    }

}
