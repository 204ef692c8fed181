/*
 * Binds a list of Guideline items into rows inflated from row_guideline for a RecyclerView. The
 * owning screen passes in a new list through changeList or changeData. Each of these swaps the
 * stored list and asks the view to redraw every row. Every row shows the title, and the
 * description and picture views are hidden when those strings are empty.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.guidelines

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.row_guideline.view.*

class GuidelineAdapter(var context: Context) : RecyclerView.Adapter<GuidelineAdapter.GuidelineHolder>() {

    // Starts empty, so the view shows no rows until a list is handed in.
    var list = mutableListOf<Guideline>()

    fun changeData(list:MutableList<Guideline>){
        this.list =list
        notifyDataSetChanged()
    }

    inner class GuidelineHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_guideline,parent,false)
        return GuidelineHolder(view)
    }

    override fun onBindViewHolder(holder: GuidelineHolder, position: Int) {
        holder.itemView.guideline_title.text = list[position].title
        // Visibility is set in both directions because held rows are reused and may still be
        // hidden from an earlier item.
        holder.itemView.guideline_description.visibility = if (!list[position].description.isNullOrEmpty()) View.VISIBLE else View.GONE
        holder.itemView.guideline_description.text = list[position].description

        if (list[position].picture.isNullOrEmpty()){
            holder.itemView.guideline_picture.visibility = View.GONE
        }else{
            Picasso.get().load(list[position].picture).placeholder(R.drawable.placeholder_android_medium).into(holder.itemView.guideline_picture)
            holder.itemView.guideline_picture.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun changeList(list:MutableList<Guideline>){
        this.list =list
        notifyDataSetChanged()
    }


}
