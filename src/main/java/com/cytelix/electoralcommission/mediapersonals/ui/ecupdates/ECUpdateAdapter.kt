/*
 * Shows each update as one row of single_ec_update: its message, its formatted time and, when it
 * names a file, a tappable file box whose icon depends on the file's extension. The list is held
 * by reference and swapped whole through changeList, which redraws every row. The holder keeps no
 * views, so each bind looks them up again with findViewById.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.ecupdates

import android.content.Context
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

import org.apache.commons.io.FilenameUtils

class ECUpdateAdapter(var context: Context, var ecUpdateList: List<ECUpdate>) :
    RecyclerView.Adapter<ECUpdateAdapter.ECUpdateHolder>() {


    inner class ECUpdateHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ECUpdateHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.single_ec_update, parent, false)
        return ECUpdateHolder(view)
    }

    override fun onBindViewHolder(holder: ECUpdateHolder, position: Int) {

        val message: TextView = holder.itemView.findViewById(R.id.message)
        message.text = ecUpdateList[position].message
        val current_date_time: TextView = holder.itemView.findViewById(R.id.current_datetime)
        current_date_time.text =
            EcDateUtils().formatDefaultDate(ecUpdateList[position].current_datetime)


        val file_container: LinearLayout = holder.itemView.findViewById(R.id.mp_file_container)
        // Visibility is set in both branches because rows are recycled, and a row that last showed
        // a file would otherwise keep its box visible for an update without one.
        if (ecUpdateList[position].file_name.isNullOrEmpty()) {

            file_container.visibility = View.GONE
        } else {
            file_container.visibility = View.VISIBLE
            val file_name: TextView = holder.itemView.findViewById(R.id.mp_file_name)
            file_name.text = ecUpdateList[position].file_name
            val file_icon: ImageView = holder.itemView.findViewById(R.id.mp_file_icon)
            // The extension is read after lowercasing, so "Clip.MP4" gives "mp4" and the video
            // icon; a name with no dot gives an empty extension and falls to the generic file
            // icon.
            when (FilenameUtils.getExtension(ecUpdateList[position].file_name.lowercase())) {
                "mp4", "mpg", "mpeg", "3gp" -> {

                    file_icon.setImageResource(R.drawable.icons8_video_call)


                }
                "wav", "mp3", "mwa" -> {

                    file_icon.setImageResource(R.drawable.icons8_play_record)

                }
                "png", "jpg", "jpeg" -> {

                    file_icon.setImageResource(R.drawable.icons8_picture)

                }
                else -> {

                    file_icon.setImageResource(R.drawable.icons8_file)
                }
            }
            // Each bind sets a new listener, replacing the one left by the row's previous update;
            // the tap opens FILES joined with the file name.
            file_container.setOnClickListener {

                PreviewFilesController(context).preview(FILES+ecUpdateList[position].file_name)
            }
        }

    }

    override fun getItemCount(): Int {

        return ecUpdateList.size
    }

    /**
     * The given list is kept as is, not copied, so edits made to it later show only after the next
     * redraw.
     */
    fun changeList(list: List<ECUpdate>) {
        ecUpdateList = list
        notifyDataSetChanged()
    }
}
