/*
 * Shows a fixed list of SOP entries in a RecyclerView, one single_sop_item row per entry. Each row
 * is inflated against its parent without being attached, and its holder fills the image and text
 * from the entry at that position.
 */
package com.cytelix.electoralcommission.sops

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

import kotlinx.android.synthetic.main.single_sop_item.view.*

class SopAdapter(val context: Context, val list: List<SOP>) : RecyclerView.Adapter<SopAdapter.SopHolder> (){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SopHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_sop_item, parent, false)
        return SopHolder(view)
    }

    override fun onBindViewHolder(holder: SopHolder, position: Int) {
        holder.bindViews(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class SopHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindViews(sop: SOP) = with(itemView){
            // The image id must be set, because the !! throws on a null one.
            sop_image.setImageResource(sop.image!!)
            sop_text.text = sop.text
        }
    }
}
