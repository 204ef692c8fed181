/*
 * Binds poster objects to rows in a RecyclerView. Each row loads the poster's path image into a
 * rounded image. Tapping a row opens the preview screen with that poster serialized as JSON. The
 * list is replaced with changeList or extended with addItems, which scrolls to the new end. The
 * RecyclerView reference used for that scroll is captured when the adapter is attached.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import java.util.ArrayList

class AwarenessPostersAdapter(
    val context: Context,
    var list: List<AwarenessPosters> = arrayListOf()
): RecyclerView.Adapter<AwarenessPostersAdapter.AwarenessPostersHolder>(){
    /**
     * Set only in onAttachedToRecyclerView, so addItems must not run before the adapter is
     * attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    class AwarenessPostersHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AwarenessPostersHolder {
        return AwarenessPostersHolder(
            LayoutInflater.from(context).inflate(
                R.layout.row_awareness_poster,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AwarenessPostersHolder, position: Int) {
        // fit() waits for the view's size, and centerCrop fills it, cropping any overflow.
        Picasso.get().load(list[position].path).centerCrop().fit()
            .into(holder.itemView.findViewById<RoundedImageView>(R.id.img_picture))
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, AwarenessPostersPreviewActivity::class.java)
                    .putExtra("awareness_poster", Gson().toJson(list[position]))
            )
        }
    }

    fun changeList(newList: List<AwarenessPosters>) {
        this.list = newList
        // The whole list is swapped, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun addItems(newSubList: List<AwarenessPosters>) {
        val size = this.list.size
        (this.list as ArrayList).addAll(newSubList)
        // With 5 items and 3 added, this notifies an insert at 5 of count 3, then scrolls to
        // position 7.
        notifyItemRangeInserted(size, newSubList.size)
        mRecyclerView.scrollToPosition(this.list.size-1)
    }
}
