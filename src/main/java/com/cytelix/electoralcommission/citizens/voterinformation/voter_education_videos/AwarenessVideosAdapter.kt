/*
 * Shows awareness videos as a scrolling list of rows, each with a title and a thumbnail that
 * Picasso loads from the YouTube image host using the item's video id. Tapping a row opens
 * AwarenessVideosPlayerActivity with the title and video id as extras. The list can be replaced as
 * a whole through changeList, or extended through addItems, which also scrolls to the newest row
 * and so relies on the RecyclerView captured when the adapter is attached.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class AwarenessVideosAdapter(val context: Context, var list: MutableList<AwarenessVideos> = mutableListOf()) : RecyclerView.Adapter<AwarenessVideosAdapter.AwarenessVideosHolder>() {

    /**
     * Set only in onAttachedToRecyclerView, so addItems throws
     * UninitializedPropertyAccessException if it is called before the adapter is attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwarenessVideosHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_awareness_videos, parent, false)
        return AwarenessVideosHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: AwarenessVideosHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.awareness_video_title).text = list[position].title
        // The video id is trimmed before it goes into the URL, so stray spaces in the data do not
        // break the image request.
        Picasso.get().load("https://img.youtube.com/vi/${list[position].video_id?.trim()}/0.jpg")
            .fit().centerCrop().into(holder.itemView.findViewById<RoundedImageView>(R.id.awareness_video_picture))
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, AwarenessVideosPlayerActivity::class.java)
                .putExtra("subtitle", list[position].title)
                .putExtra("video_id", list[position].video_id))
        }
    }

    fun changeList(newList: MutableList<AwarenessVideos>) {
        // The caller's list object becomes the adapter's own, so later changes to it outside the
        // adapter show up on the next bind.
        list = newList
        notifyDataSetChanged()
    }

    fun addItems(newSubList: MutableList<AwarenessVideos>) {
        val lastIndex = list.size
        list.addAll(newSubList)
        // Example: with 5 rows and 3 new items, this reports an insert at positions 5 to 7 and
        // then scrolls to position 7.
        notifyItemRangeInserted(lastIndex, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    class AwarenessVideosHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
