/*
 * Lists the districts or constituencies of one contestant group, lets the user filter them by
 * name, and opens the next screen on tap. The adapter keeps two lists: districtList is the full
 * source and filteredDistricts is what is shown. changeList sets both lists, while the Filter
 * builds a subset of districtList and publishResults swaps it in.
 */
package com.cytelix.electoralcommission.citizens.contestants

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.google.gson.Gson

/**
 * level decides what a tap opens. district is the parent district passed on when the rows are
 * constituencies, and it may be null at level 1.
 */
class ContestantDistrictAdapter(var context: Context, var districtList: List<District>,var group: ContestantGroup, val level:Int, var district: District? = null) : RecyclerView.Adapter<ContestantDistrictAdapter.DistrictHolder>(),
    Filterable {
    /**
     * Starts empty, so getItemCount is 0 until changeList or publishResults replaces it.
     */
    var filteredDistricts: List<District> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContestantDistrictAdapter.DistrictHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_contestant_district, parent, false)
        return DistrictHolder(view)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // Runs on a worker thread: the result only goes to the shown list in publishResults.
                val result: List<District>
                // An empty query brings back the full districtList rather than matching nothing.
                if (charString.isEmpty()) {
                    result = districtList
                } else {
                    // For example, the query "nor" keeps a row named "Northern" and drops
                    // "Eastern".
                    val filteredList = ArrayList<District>()
                    for (row in districtList) {

                        // case-insensitive match on the district name
                        if (row.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row)
                        }
                    }
                    result = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults
            ) {
                // The cast holds because performFiltering always stores a List<District> in
                // values. notifyDataSetChanged then rebinds every visible row.
                filteredDistricts = filterResults.values as List<District>
                notifyDataSetChanged()
            }
        }
    }

    inner class DistrictHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ContestantDistrictAdapter.DistrictHolder, position: Int) {
        /**
         * Positions index the filtered list, not districtList.
         */
        holder.itemView.findViewById<TextView>(R.id.district_title).text = filteredDistricts[position].name
        holder.itemView.findViewById<TextView>(R.id.district_number_of_contestants).text = filteredDistricts[position].no_of_contestants
        /**
         * The listener reads filteredDistricts[position] when clicked, using the position from
         * this bind.
         */
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // level 1 lists districts and drills down; otherwise the item is a constituency
                if(level == 1) {
                    // Reopens the same screen at level 2 with the tapped row as its district, so
                    // rows on the next screen take the else branch.
                    context.startActivity(
                        Intent(
                            context,
                            ContestantsDistrictActivity::class.java
                        ).putExtra("group", Gson().toJson(group)).putExtra("level",2).putExtra("district",Gson().toJson(filteredDistricts[position]))
                    )
                }
                else {
                    // Passes the constructor's district as the parent and the tapped row as the
                    // constituency. All three values travel as Gson JSON strings that the
                    // candidates screen parses back.
                    context.startActivity(
                        Intent(
                            context,
                            ContestantGroupCandidatesActivity::class.java
                        ).putExtra("group", Gson().toJson(group))
                            .putExtra("district", Gson().toJson(district))
                            .putExtra("constituency", Gson().toJson(filteredDistricts[position]))
                    )
                }
            }
        }
        )
    }

    override fun getItemCount(): Int {
        return filteredDistricts.size
    }

    /**
     * Replaces both lists at once, so any filter query in effect is dropped and the full new list
     * is shown.
     */
    fun changeList(list: List<District>){
        this.filteredDistricts = list
        this.districtList = list
        notifyDataSetChanged()
    }

}
