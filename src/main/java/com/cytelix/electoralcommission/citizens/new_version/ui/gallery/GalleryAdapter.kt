/*
 * Binds Gallery entries to row_gallery rows, each showing the description and a picture whose URL
 * is GALLERY_PICTURE followed by the entry's picture field. Tapping a row opens
 * GalleryPreviewActivity with that entry serialized to JSON under the "gallery" extra. changeList
 * replaces the whole list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.GALLERY_PICTURE
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class GalleryAdapter(
    var context: Context,
    var candidateList: List<Gallery>
) : RecyclerView.Adapter<GalleryAdapter.GalleryHolder>() {

    inner class GalleryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryHolder {
        return GalleryHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.row_gallery, parent, false)
        )
    }

    override fun onBindViewHolder(holder: GalleryHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.gallery_description).text = candidateList[position].description
        // fit() sizes the download to the image view's measured bounds, and centerCrop fills that
        // area, trimming whatever overflows.
        Picasso.get().load("$GALLERY_PICTURE${candidateList[position].picture}").fit().centerCrop().into(holder.itemView.findViewById<RoundedImageView>(R.id.gallery_picture))

        // A new listener is set on every bind and captures the position of that bind, so a tap
        // opens the entry that was at that index when the row was bound.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, GalleryPreviewActivity::class.java)
                .putExtra("gallery", Gson().toJson(candidateList[position]))
            )
        }
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    fun changeList(list: List<Gallery>) {
        this.candidateList = list
        notifyDataSetChanged()
    }
}
