/*
 * Binds gallery categories to RecyclerView rows, each showing a title and a remote picture, and
 * opens GalleryActivity for the tapped category. The hosting screen creates the adapter and then
 * swaps in downloaded data through changeList, which replaces the whole list and redraws every
 * row.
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

class GalleryCategoriesAdapter(var context: Context,
                               var candidateList: List<GalleryCategory>) :
        RecyclerView.Adapter<GalleryCategoriesAdapter.GalleryCategoryHolder>() {

    /**
     * Inflates the row without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryCategoryHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.row_gallery_categories, parent, false)
        return GalleryCategoryHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryCategoryHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.gallery_categories_title)
                .text = candidateList[position].title

        // The picture field is appended to the GALLERY_PICTURE base; fit and centerCrop scale the
        // image to the view's measured size and crop what overflows.
        Picasso.get().load(GALLERY_PICTURE + candidateList[position].picture)
                .fit().centerCrop().into(holder.itemView.findViewById
                <RoundedImageView>(R.id.gallery_categories_picture))

        // Opens the gallery of the tapped category, passing it as JSON
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, GalleryActivity::class.java)
                    .putExtra("gallery_category", Gson().toJson(candidateList[position])))
        }
    }

    override fun getItemCount(): Int = candidateList.size

    /**
     * Swaps the list reference rather than copying it; notifyDataSetChanged makes visible rows
     * rebind, so getItemCount and onBindViewHolder read the new list.
     */
    fun changeList(list: List<GalleryCategory>) {
        candidateList = list
        notifyDataSetChanged()
    }

    inner class GalleryCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
