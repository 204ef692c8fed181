/*
 * Works like EcMediaHouseAdapter, but its rows can be clicked to return a choice. Each holder
 * finds the name and picture views once, and each bind fills them and sets a click listener. A
 * click sets RESULT_OK with an Intent carrying the chosen MediaHouse as a Gson JSON string under
 * "media_house", then finishes the activity. The context must therefore be an
 * EcPickMediaHouseActivity; any other Context makes the cast throw when a row is clicked.
 */
package com.cytelix.electoralcommission.electoralcommission.sendtomedia

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.MEDIA_HOUSES_PICTURE
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse
import com.google.gson.Gson
import com.squareup.picasso.Picasso

class EcPickMediaHouseAdapter(var context: Context) : RecyclerView.Adapter<EcPickMediaHouseAdapter.EcMediaHouseHolder>() {
    /**
     * changeList replaces this list whole, while addData appends to it.
     */
    var list: MutableList<MediaHouse> = ArrayList()

    fun changeList(list: MutableList<MediaHouse>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    fun addData(mediaHouse: MediaHouse){
        this.list.add(mediaHouse)
        this.notifyItemInserted(this.list.size-1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcMediaHouseHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_ec_media_house_to, parent, false)
        return EcMediaHouseHolder(view)
    }

    override fun onBindViewHolder(holder: EcMediaHouseHolder, position: Int) {
        holder.name.text = list[position].name
        Picasso.get().load(MEDIA_HOUSES_PICTURE + list[position].picture).placeholder(R.drawable.placeholder_android_medium).into(holder.picture)
        // Each bind sets a new listener, replacing the one left by the row's earlier use.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (context as EcPickMediaHouseActivity).setResult(RESULT_OK, Intent().putExtra("media_house", Gson().toJson(list[position])))
                (context as EcPickMediaHouseActivity).finish()
            }
        })
    }

    override fun getItemCount() = list.size

    /**
     * Views are looked up once when the holder is created, so binds reuse them instead of
     * searching by id.
     */
    inner class EcMediaHouseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picture: ImageView = itemView.findViewById(R.id.picture)
        var name: TextView = itemView.findViewById(R.id.name)
    }
}
