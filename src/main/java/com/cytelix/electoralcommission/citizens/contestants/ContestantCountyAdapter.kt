/*
 * Lists the counties of one contestant group, showing each county's name and its contestant count.
 * The same group is attached to every row. A tap opens ContestantGroupCandidatesActivity with both
 * the group and the tapped county sent as JSON strings under group and district. changeList
 * replaces the counties and redraws all rows, while the group stays as given.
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
import com.google.gson.Gson

/**
 * group is fixed per adapter and changeList does not touch it, so showing another group's counties
 * needs group reassigned as well.
 */
class ContestantCountyAdapter(var context: Context, var countyList : List<County>, var group: ContestantGroup) : RecyclerView.Adapter<ContestantCountyAdapter.CountyHolder>(){

    inner class CountyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_contestant_district, parent, false)
        return CountyHolder(view)
    }

    override fun getItemCount(): Int {
        return countyList.size
    }

    override fun onBindViewHolder(holder: CountyHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.district_title).setText(countyList.get(position).name)

        holder.itemView.findViewById<TextView>(R.id.district_number_of_contestants).setText(countyList.get(position).no_of_contestants)

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                context.startActivity(
                    Intent(context, ContestantGroupCandidatesActivity::class.java)
                        .putExtra("group", Gson().toJson(group))
                        .putExtra("district", Gson().toJson(countyList.get(position)))
                )
            }

        })
    }

    fun changeList(list: List<County>){
        this.countyList = list
        notifyDataSetChanged()
    }
}
