/*
 * Shows each MediaPost as a row with the question text, the date it was asked, an optional
 * attached file, and an optional answer section that can hold its own file. HomeFragment replaces
 * the whole list through changeList with each filtered subset, and every bind reads mediaPosts by
 * position. Each section sets its visibility on both branches, because rows are recycled and a row
 * reused from an answered post would otherwise keep showing the old answer. Tapping a file
 * previews FILES plus the stored file name, and tapping anywhere else on the row opens
 * MediaPostPreviewActivity with the post as JSON.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.util.preview_file.PreviewFilesController
import com.google.gson.Gson
import org.apache.commons.io.FilenameUtils

/**
 * The context inflates rows, builds previews and starts the preview activity; HomeFragment passes
 * its activity here.
 */
class MediaPostAdapter(var context: Context, var mediaPosts: List<MediaPost>) : RecyclerView.Adapter<MediaPostAdapter.MediaPostHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPostHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.single_media_post, parent, false)
        return MediaPostHolder(view)
    }

    override fun onBindViewHolder(holder: MediaPostHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.mp_message).text = mediaPosts[position].mp_message
        holder.itemView.findViewById<TextView>(R.id.mp_datetime).text = "Asked: ${EcDateUtils().formatDefaultDate(mediaPosts[position].mp_datetime!!)}"

        val mpFileContainer = holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container)
        // A null or empty name hides the question file block; the else branch makes it visible
        // again for a recycled row.
        if (mediaPosts[position].mp_file.isNullOrEmpty()){
            mpFileContainer.visibility = View.GONE
        }else{
            // Shows the stored file name exactly as the server sent it.
            holder.itemView.findViewById<TextView>(R.id.mp_file_name).text = "${mediaPosts[position].mp_file}"
            // The name is lowercased before its extension is taken, so "Clip.MP4" gives "mp4" and
            // the video icon, "report.pdf" gives the generic file icon, and a name with no dot
            // gives an empty extension and also the generic icon.
            holder.itemView.findViewById<ImageView>(R.id.mp_file_icon).setImageResource(
                    when (FilenameUtils.getExtension(mediaPosts[position].mp_file?.toLowerCase())) {
                        "jpg" -> {
                            R.drawable.icons8_picture
                        }
                        "jpeg" -> {
                            R.drawable.icons8_picture
                        }
                        "png" -> {
                            R.drawable.icons8_picture
                        }
                        "3gp" -> {
                            R.drawable.icons8_video_call
                        }
                        "mp4" -> {
                            R.drawable.icons8_video_call
                        }
                        "mpeg" -> {
                            R.drawable.icons8_video_call
                        }
                        "mpg" -> {
                            R.drawable.icons8_video_call
                        }
                        "mp3" -> {
                            R.drawable.icons8_play_record
                        }
                        "wav" -> {
                            R.drawable.icons8_play_record
                        }
                        "mwa" -> {
                            R.drawable.icons8_play_record
                        }
                        else -> {
                            R.drawable.icons8_file
                        }
                    }
            )
            // A new listener is set on every bind, replacing the one from the row's previous post;
            // for a file such as "a.png", the preview opens FILES followed by "a.png".
            holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container).setOnClickListener {
                    PreviewFilesController(context).preview(FILES+mediaPosts[position].mp_file)
            }
            mpFileContainer.visibility = View.VISIBLE
        }

        val ecContainer = holder.itemView.findViewById<LinearLayout>(R.id.ec_message_container)
        // The answer section is hidden only when both the answer file and the answer message are
        // empty, so an answer with only a file still shows the section, with an empty message.
        if (mediaPosts[position].ec_file.isNullOrEmpty() && mediaPosts[position].ec_message.isNullOrEmpty()) {
            ecContainer.visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.ec_message).text = mediaPosts[position].ec_message
            holder.itemView.findViewById<TextView>(R.id.ec_datetime).text = "Answered: ${EcDateUtils().formatDefaultDate(mediaPosts[position].ec_datetime!!)}"

            val ecFileContainer = holder.itemView.findViewById<LinearLayout>(R.id.ec_file_container)
            // The answer file block is shown or hidden separately from the answer section that
            // contains it.
            if (mediaPosts[position].ec_file.isNullOrEmpty()) {
                ecFileContainer.visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.ec_file_name).text = "${mediaPosts[position].ec_file}"
                // Uses the same extension-to-icon mapping as the question file above.
                holder.itemView.findViewById<ImageView>(R.id.ec_file_icon).setImageResource(
                        when (FilenameUtils.getExtension(mediaPosts[position].ec_file?.toLowerCase())) {
                            "jpg" -> {
                                R.drawable.icons8_picture
                            }
                            "jpeg" -> {
                                R.drawable.icons8_picture
                            }
                            "png" -> {
                                R.drawable.icons8_picture
                            }
                            "3gp" -> {
                                R.drawable.icons8_video_call
                            }
                            "mp4" -> {
                                R.drawable.icons8_video_call
                            }
                            "mpeg" -> {
                                R.drawable.icons8_video_call
                            }
                            "mpg" -> {
                                R.drawable.icons8_video_call
                            }
                            "mp3" -> {
                                R.drawable.icons8_play_record
                            }
                            "wav" -> {
                                R.drawable.icons8_play_record
                            }
                            "mwa" -> {
                                R.drawable.icons8_play_record
                            }
                            else -> {
                                R.drawable.icons8_file
                            }
                        }
                )

                // Previews the answer file the same way the question file is previewed.
                holder.itemView.findViewById<LinearLayout>(R.id.ec_file_container).setOnClickListener {
                    PreviewFilesController(context).preview(FILES+mediaPosts[position].ec_file)
                }
                ecFileContainer.visibility = View.VISIBLE
            }
            // The outer answer section is made visible after its inner parts are set.
            ecContainer.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        // Counts the current filtered list, not the full downloaded list.
        return mediaPosts.size
    }

    /**
     * Keeps the given list reference rather than copying it. notifyDataSetChanged rebinds every
     * visible row because no differences are computed.
     */
    fun changeList(list: List<MediaPost>) {
        this.mediaPosts=list
        notifyDataSetChanged()
    }

    /**
     * Declared inner so it can read the adapter's mediaPosts and context.
     */
    inner class MediaPostHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{
        override fun onClick(v: View) {
            // Any click on the row opens the post preview
            when (v.id) {
                else ->{
                    // adapterPosition is read at click time, so it points at the row's current
                    // post; the post goes to the activity as JSON under the "media_post" extra.
                    context.startActivity(Intent(context,MediaPostPreviewActivity::class.java)
                            .putExtra("media_post",Gson().toJson(mediaPosts[adapterPosition])))
                }
            }
        }

        init {
            // Taps on the file blocks go to their own listeners, so only taps elsewhere on the row
            // reach this one.
            itemView.setOnClickListener(this)
        }


    }

}
