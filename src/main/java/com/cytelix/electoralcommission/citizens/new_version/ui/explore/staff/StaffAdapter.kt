/*
 * Shows a list of Staff records in a RecyclerView, one row_staff row each with the name, the
 * position and a picture loaded by Picasso. The list starts empty, and changeList swaps in a new
 * list and redraws every row, so rows only show data after it is called.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.staff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import java.util.ArrayList

class StaffAdapter(val context: Context): RecyclerView.Adapter<StaffAdapter.StaffHolder>() {

    /**
     * Replaced wholesale by changeList; assigning this property directly skips the redraw
     * notification.
     */
    var list: List<Staff> = ArrayList()

    class StaffHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaffHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_staff, parent, false)
        return StaffHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: StaffHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.staff_name).text = list[position].name
        holder.itemView.findViewById<TextView>(R.id.staff_position).text = list[position].position
        // The picture value goes to Picasso unchanged, so it must already be a loadable URL or
        // path.
        Picasso.get().load(list[position].picture).into(holder.itemView.findViewById<RoundedImageView>(R.id.staff_picture))
    }

    fun changeList(list: List<Staff>) {
        this.list = list
        notifyDataSetChanged()
    }
}
