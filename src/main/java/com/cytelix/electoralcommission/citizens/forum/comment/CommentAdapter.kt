/*
 * Feeds a RecyclerView with Comment rows inflated from single_comment, binding the author name,
 * message, date, an optional attached image and the author's avatar. The backing list is either
 * swapped out whole by changeList, which redraws everything, or grown one item at a time by
 * addData, which announces only the new last row. Images load through Picasso from URLs built by
 * putting a fixed prefix before each stored file name.
 */
package com.cytelix.electoralcommission.citizens.forum.comment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.electoralcommission.signin.PROFILE_PICTURE
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class CommentAdapter(var context: Context) :
    RecyclerView.Adapter<CommentAdapter.CommentHolder>() {

    /**
     * changeList stores the caller's list itself, so later edits made to that list elsewhere reach
     * the screen only after a notify call.
     */
    var list: MutableList<Comment> = mutableListOf()

    fun changeList(list: MutableList<Comment>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun addData(comment: Comment) {
        list.add(comment)
        // The new comment sits at the last index; if the list holds 5 items after the add,
        // position 4 is announced.
        notifyItemInserted(list.size - 1)
    }

    inner class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentAdapter.CommentHolder {
        return CommentHolder(
            LayoutInflater.from(context).inflate(R.layout.single_comment, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CommentAdapter.CommentHolder, position: Int) {
        // citizen is nullable in Comment but asserted here, so a comment without an embedded
        // Citizen throws during binding.
        holder.itemView.findViewById<TextView>(R.id.user_name).text = list[position].citizen!!.name
        holder.itemView.findViewById<TextView>(R.id.message).text = list[position].message
        holder.itemView.findViewById<TextView>(R.id.comment_date).text = list[position].current_datetime
        // An empty file_name hides the picture view, so a recycled row does not show the image
        // from an earlier comment.
        holder.itemView.findViewById<RoundedImageView>(R.id.picture).visibility = if (list[position].file_name.isEmpty()) View.GONE else View.VISIBLE
        if (list[position].file_name.isNotEmpty())
            Picasso.get().load("${FILES}${list[position].file_name}")
                .placeholder(R.drawable.placeholder_android_medium).into(
                    holder.itemView.findViewById<RoundedImageView>(
                        R.id.picture
                    )
                )
        // The avatar loads for every row, showing profile_avatar while pending and center-cropped
        // to fill the view.
        Picasso.get().load("${PROFILE_PICTURE}${list[position].citizen!!.picture}")
            .fit().placeholder(R.drawable.profile_avatar).centerCrop().into(
                holder.itemView.findViewById<RoundedImageView>(
                    R.id.citizen_picture
                )
            )
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
