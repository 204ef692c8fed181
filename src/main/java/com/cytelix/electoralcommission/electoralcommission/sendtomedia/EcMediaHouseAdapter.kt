/*
 * Shows a list of media houses, one row each, with the house's name and a picture that Picasso
 * loads from MEDIA_HOUSES_PICTURE joined to the house's picture value, showing a placeholder until
 * it arrives. Callers either swap the whole list through changeList or append one entry through
 * addData, and each path tells RecyclerView what changed so the rows redraw. Rows here have no
 * click handling.
 */
package com.cytelix.electoralcommission.electoralcommission.sendtomedia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.MEDIA_HOUSES_PICTURE
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class EcMediaHouseAdapter(var context: Context) : RecyclerView.Adapter<EcMediaHouseAdapter.EcMediaHouseHolder>() {
    /**
     * changeList stores the caller's list reference itself, so later edits by the caller reach the
     * screen only after a notify call.
     */
    var list: MutableList<MediaHouse> = ArrayList()

    fun changeList(list: MutableList<MediaHouse>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    fun addData(mediaHouse: MediaHouse){
        this.list.add(mediaHouse)
        // size-1 is the index of the entry just appended: after adding to an empty list it is 0.
        this.notifyItemInserted(this.list.size-1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcMediaHouseHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.singel_ec_send_media_to, parent, false)
        return EcMediaHouseHolder(view)
    }

    override fun onBindViewHolder(holder: EcMediaHouseHolder, position: Int) {
        // The holder caches no views, so every bind looks up the name and picture views by id
        // again.
        holder.itemView.findViewById<TextView>(R.id.name).text = list[position].name
        Picasso.get().load(MEDIA_HOUSES_PICTURE + list[position].picture).placeholder(R.drawable.placeholder_android_medium).into(holder.itemView.findViewById<RoundedImageView>(R.id.picture))
    }

    override fun getItemCount() = list.size

    inner class EcMediaHouseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
