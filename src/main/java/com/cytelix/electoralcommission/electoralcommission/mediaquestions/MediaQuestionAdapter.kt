/*
 * Binds MediaPost records to the rows of a RecyclerView. Its list is either swapped whole by
 * changeList or grown by one at the end through addData. onBindViewHolder fills each row's
 * message, date, media house name and picture, and an attachment icon chosen by file extension. It
 * shows the add-answer button only for posts that have neither an ec_file nor an ec_message.
 * Tapping the row opens MediaQuestionPreviewActivity, and tapping the button opens
 * EcMediaQuestionReplyNowActivity. Both pass the post serialised to JSON under the "media_post"
 * extra.
 */
package com.cytelix.electoralcommission.electoralcommission.mediaquestions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.MEDIA_HOUSES_PICTURE
import com.cytelix.electoralcommission.mediapersonals.ui.home.MediaPost
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.single_ec_media_question.view.*

import org.apache.commons.io.FilenameUtils

class MediaQuestionAdapter(var context: Context) : RecyclerView.Adapter<MediaQuestionAdapter.MediaQuestionHolder>()
{
    var list: MutableList<MediaPost> = ArrayList()

    fun changeList(list: MutableList<MediaPost>)
    {
        // The adapter keeps the caller's list itself, not a copy, so later changes to that list
        // show up here.
        this.list = list
        notifyDataSetChanged()
    }

    fun addData(mediaPost: MediaPost)
    {
        list.add(mediaPost)
        // The new item's index is the last one. For example, a list of size 3 after adding gives
        // position 2.
        notifyItemInserted(list.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaQuestionHolder
    {
        val view: View = LayoutInflater.from(context).inflate(R.layout.single_ec_media_question, parent, false)
        return MediaQuestionHolder(view)
    }

    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun onBindViewHolder(holder: MediaQuestionHolder, position: Int)
    {
        holder.itemView.mp_message.text = list[position].mp_message

        // Both branches set the row's fields, because a recycled holder still shows an earlier row.
        if (list[position].mp_datetime != null)
            holder.itemView.mp_datetime.text = context.getString(R.string.asked_on) + " " + EcDateUtils().formatDefaultDate(list[position].mp_datetime!!)
        else
            holder.itemView.mp_datetime.text = ""

        if (list[position].media_house != null)
        {
            holder.itemView.media_house_name.text = list[position].media_house!!.name
            Picasso.get().load(MEDIA_HOUSES_PICTURE + list[position].media_house!!.picture)
                .into(holder.itemView.media_house_picture)
        }
        else
        {
            holder.itemView.media_house_name.text = ""
            // Cancelling first stops a pending load from an earlier row from landing in this
            // recycled image view.
            Picasso.get().cancelRequest(holder.itemView.media_house_picture)
            holder.itemView.media_house_picture.setImageDrawable(null)
        }

        if (list[position].mp_file.isNullOrEmpty())
            holder.itemView.mp_file_container.visibility = View.GONE
        else
        {
            holder.itemView.mp_file_container.visibility = View.VISIBLE
            holder.itemView.mp_file_name.text = list[position].mp_file

            // Lowercasing first lets "clip.MP4" map to "mp4" and the video icon. A name with no
            // dot gives an empty extension, which falls to the generic file icon.
            holder.itemView.mp_file_icon.setImageResource(when (FilenameUtils.getExtension(list[position].mp_file.toString().toLowerCase()))
            {
                "3gp" -> R.drawable.icons8_video_call
                "mp4" -> R.drawable.icons8_video_call
                "mpg" -> R.drawable.icons8_video_call
                "mpeg" -> R.drawable.icons8_video_call
                "jpg" -> R.drawable.icons8_picture
                "jpeg" -> R.drawable.icons8_picture
                "png" -> R.drawable.icons8_picture
                "mp3" -> R.drawable.icons8_play_record
                "mwa" -> R.drawable.icons8_play_record
                "wav" -> R.drawable.icons8_play_record
                else -> R.drawable.icons8_file
            })
        }

        // The button is hidden once either answer field has content. For example, ec_message "ok"
        // with ec_file null hides it.
        holder.itemView.add_answer_button.visibility =
            if (list[position].ec_file.isNullOrEmpty() && list[position].ec_message.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = list.size

    inner class MediaQuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener
    {
        // The button is looked up once per holder, so the listener set in init stays attached when
        // the holder is reused.
        var add_answer_button: TextView = itemView.findViewById(R.id.add_answer_button)

        init
        {
            //initialise the listeners
            add_answer_button.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View)
        {
            // Taps on anything other than the button, meaning the row itself, open the preview.
            // The post is read at the holder's current adapter position when the tap happens.
            if (v.id != R.id.add_answer_button)
                context.startActivity(Intent(context, MediaQuestionPreviewActivity::class.java)
                    .putExtra("media_post", Gson().toJson(list[adapterPosition]))
                )
            else
                context.startActivity(Intent(context, EcMediaQuestionReplyNowActivity::class.java)
                    .putExtra("media_post", Gson().toJson(list[adapterPosition]))
                )
        }
    }

}
