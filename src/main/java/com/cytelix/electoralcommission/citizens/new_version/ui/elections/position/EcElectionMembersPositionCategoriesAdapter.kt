/*
 * Lists position categories, each row showing its name and a nested RecyclerView of that
 * category's positions. onBindViewHolder builds a fresh EcElectionMembersPositionAdapter on every
 * bind and passes on the term it was given, so tapping a position in any row opens results for the
 * same term.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.position

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.home.EcElectionTerm

/**
 * candidateList holds categories, not candidates, and changeList replaces it as a whole.
 */
class EcElectionMembersPositionCategoriesAdapter (var context: Context, var candidateList: List<EcElectionMembersPositionCategories>, val category: EcElectionTerm?): RecyclerView.Adapter<EcElectionMembersPositionCategoriesAdapter.EcElectionMembersPositionCategoryHolder>() {

    inner class EcElectionMembersPositionCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcElectionMembersPositionCategoryHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_ec_election_member_position_categories, parent, false)
        return EcElectionMembersPositionCategoryHolder(view)
    }

    override fun onBindViewHolder(holder: EcElectionMembersPositionCategoryHolder, position: Int) {
        val view = holder.itemView

        val name =view.findViewById<TextView>(R.id.name)
        name.text = candidateList[position].name

        // Each category row shows its positions in a nested list
        val adapter = EcElectionMembersPositionAdapter(context, candidateList[position].positions, category)
        val rvPosition = view.findViewById<RecyclerView>(R.id.rv_ec_election_member_position)
        // Setting a new adapter on each bind means a recycled row shows only the positions of the
        // category now at this position.
        rvPosition.adapter = adapter
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    fun changeList(list: List<EcElectionMembersPositionCategories>) {
        this.candidateList = list
        // Rebinding every row also rebuilds every nested position adapter.
        notifyDataSetChanged()
    }
}
