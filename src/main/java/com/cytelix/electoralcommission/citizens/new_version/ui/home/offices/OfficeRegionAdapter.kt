/*
 * Lists regions in a RecyclerView, each row showing the region's name above a card with a nested
 * list of its offices. The card is shown only for regions with at least one office, and changeList
 * swaps in a whole new list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.ui.main.OfficesAdapter
import com.google.android.material.card.MaterialCardView

class OfficeRegionAdapter(
    val context: Context,
    var list: List<OfficeRegion> = mutableListOf()
) : RecyclerView.Adapter<OfficeRegionAdapter.OfficeRegionHolder>() {

    /**
     * Keeps no view references; onBindViewHolder looks up its views in itemView on every bind.
     */
    inner class OfficeRegionHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfficeRegionHolder {
        val inflater = LayoutInflater.from(context)
        return OfficeRegionHolder(
            inflater.inflate(R.layout.row_office_region, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OfficeRegionHolder, position: Int) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.region_name).text = list[position].name
        val officesCard = view.findViewById<MaterialCardView>(R.id.recycler_view_offices_container)
        // Rows are recycled, so visibility is set in both branches; otherwise a row reused for a
        // region without offices could keep the previous region's card visible. A new
        // OfficesAdapter is built on each bind.
        if (list[position].offices != null && list[position].offices!!.isNotEmpty()) {
            val officesAdapter = OfficesAdapter(context, list[position].offices!!)
            view.findViewById<RecyclerView>(R.id.recycler_view_offices).adapter =
                officesAdapter
            officesCard.visibility = View.VISIBLE
        } else
            officesCard.visibility = View.GONE

    }

    fun changeList(list: List<OfficeRegion>) {
        this.list = list
        // Redraws all rows, since no per-item changes are worked out.
        notifyDataSetChanged()
    }
}
