/*
 * Fills row_political_party rows with each PoliticalParty's name, representative, address and
 * picture. The screen replaces the whole list through changeList or changeData, and each triggers
 * a full redraw. onBindViewHolder then reads the current list by position.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.political_party

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.contestants.PoliticalParty
import com.cytelix.electoralcommission.electoralcommission.signin.POLITICAL_PARTY_PICTURE
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.row_political_party.view.*

class PoliticalPartyAdapter(var context: Context):RecyclerView.Adapter<PoliticalPartyAdapter.PoliticalPartyHolder>() {

    // Empty until the screen supplies data, so getItemCount reports zero rows at first.
    var list = mutableListOf<PoliticalParty>()

    inner class PoliticalPartyHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    fun changeData(list:MutableList<PoliticalParty>){
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoliticalPartyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_political_party,parent, false)
        return PoliticalPartyHolder(view)
    }

    // Picture values not starting with "htt" get POLITICAL_PARTY_PICTURE prefixed: a value like
    // "https…" loads as is, "p.png" loads POLITICAL_PARTY_PICTURE + "p.png", and an empty value
    // loads the base alone. No placeholder is set here.
    override fun onBindViewHolder(holder: PoliticalPartyHolder, position: Int) {
        holder.itemView.political_party_name.text = list[position].name
        holder.itemView.political_party_representative.text = list[position].representative
        holder.itemView.political_party_address.text = list[position].address

        // Relative picture paths are resolved against the party picture base URL
        Picasso.get().load(if (list[position].picture.startsWith("htt")) list[position].picture else POLITICAL_PARTY_PICTURE+list[position].picture).into(holder.itemView.political_party_picture)
    }

    override fun getItemCount(): Int = list.size

    fun changeList(list:MutableList<PoliticalParty>){
        this.list =list
        notifyDataSetChanged()
    }

}
