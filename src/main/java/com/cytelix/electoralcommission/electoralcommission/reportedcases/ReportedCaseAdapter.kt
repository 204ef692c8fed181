/*
 * Shows reported cases in a RecyclerView, one inflated row per case, and lets each row switch its
 * case's public state through a POST to the server. Cases come in through changeList or addData.
 * onBindViewHolder fills a row's texts, sets the toggle button's label and colour from is_public,
 * and shows an attachment box only when the case has a file name. After a successful toggle the
 * hosting EcReportedCasesActivity downloads the cases again; the adapter never edits the item
 * itself, so the new state appears only through that reload.
 */
package com.cytelix.electoralcommission.electoralcommission.reportedcases

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.NetworkResponseFile
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.util.preview_file.PreviewFilesController
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson

import org.apache.commons.io.FilenameUtils

import java.util.Locale

/**
 * The context must be an EcReportedCasesActivity for the toggle's success path, which casts it to
 * call re_downloadReportedCases.
 */
class ReportedCaseAdapter(var context: Context) :
    RecyclerView.Adapter<ReportedCaseAdapter.ReportedCaseHolder>() {
    /**
     * Holds no view references, so each bind looks its views up by id again.
     */
    inner class ReportedCaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var list: MutableList<ReportedCase> = ArrayList()

    /**
     * Keeps the caller's list object rather than a copy, so later addData calls also add to the
     * caller's list; the whole list is redrawn.
     */
    fun changeList(list: MutableList<ReportedCase>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Appends at the end and tells the RecyclerView only about that last index, so rows already
     * shown are not rebound.
     */
    fun addData(reportedCase: ReportedCase) {
        list.add(reportedCase)
        notifyItemInserted(list.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportedCaseHolder {
        return ReportedCaseHolder(
            LayoutInflater.from(context).inflate(
                R.layout.single_ec_reported_cases,
                parent,
                false
            )
        )
    }

    /**
     * Each text is built through a string template, so a null field shows as the word "null"
     * rather than as empty text.
     */
    override fun onBindViewHolder(holder: ReportedCaseHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.name).text = "${list[position].name}"
        holder.itemView.findViewById<TextView>(R.id.phone).text = "${list[position].phone}"
        holder.itemView.findViewById<TextView>(R.id.location).text = "${list[position].location}"
        holder.itemView.findViewById<TextView>(R.id.location_auto).text =
            "${list[position].location_auto}"
        holder.itemView.findViewById<TextView>(R.id.message).text = "${list[position].message}"
        holder.itemView.findViewById<TextView>(R.id.current_datetime).text =
            EcDateUtils().formatDefaultDate(list[position].current_datetime)
        // The if branch sets the button's label as a side effect and then yields the drawable; "1"
        // gives the de-activate label on red, and any other value, null included, gives the
        // activate label on green.
        holder.itemView.findViewById<TextView>(R.id.button_activate)
            .setBackgroundResource(
                if (list[position].is_public == "1") {
                    holder.itemView.findViewById<TextView>(R.id.button_activate).text =
                        context.getString(R.string.de_activate)
                    R.drawable.background_button_red
                } else {
                    holder.itemView.findViewById<TextView>(R.id.button_activate).text =
                        context.getString(R.string.activite)
                    R.drawable.background_button_green
                }
            )
        // A new listener is set on each bind, replacing the one left by the row's previous case.
        holder.itemView.findViewById<TextView>(R.id.button_activate).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The chosen case is posted as the body parameters; the server decides the new
                // state, so nothing here flips is_public locally.
                AndroidNetworking.post(API + "ec_reported_case_activate_deactivate.php")
                    .addBodyParameter(list.get(position))
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String) {
                            Log.e(">>>", response)
                            // Only the success flag of the parsed response is read. On true the
                            // activity reloads the list; on false a failure toast shows and the
                            // row stays as it was.
                            if (Gson().fromJson(
                                    response,
                                    NetworkResponseFile::class.java
                                ).success
                            ) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.okay),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                (context as EcReportedCasesActivity).re_downloadReportedCases()
                            } else {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.failed),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        // Every request error is reported with the no-connection message, whatever
                        // its actual cause.
                        override fun onError(anError: ANError) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.no_internet_connection_message),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }

                    })
            }
        })

        // A null or empty file name hides the box. Otherwise the branch wires its click, name and
        // icon, then yields VISIBLE.
        holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container).visibility =
            if (list[position].file_name == null || list[position].file_name!!.isEmpty()) {
                View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container)
                    .setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View) {
                            // The stored file name is appended to the FILES prefix to build the
                            // address that gets previewed.
                            PreviewFilesController(context).preview(FILES + "${list[position].file_name}")
                        }
                    })

                holder.itemView.findViewById<TextView>(R.id.mp_file_name).text =
                    list[position].file_name
                // The extension is read from the lowercased name, so "Photo.JPG" gives "jpg" and
                // the picture icon, while a name such as "notes.txt" or one with no extension
                // falls to the generic file icon.
                holder.itemView.findViewById<ImageView>(R.id.mp_file_icon)
                    .setImageResource(
                        when (FilenameUtils.getExtension(
                            list[position].file_name?.lowercase(Locale.getDefault())
                        )) {
                            "png" -> R.drawable.icons8_picture
                            "jpg" -> R.drawable.icons8_picture
                            "jpeg" -> R.drawable.icons8_picture
                            "3gp" -> R.drawable.icons8_video_call
                            "mpg" -> R.drawable.icons8_video_call
                            "mpeg" -> R.drawable.icons8_video_call
                            "mp4" -> R.drawable.icons8_video_call
                            "mp3" -> R.drawable.icons8_play_record
                            "wav" -> R.drawable.icons8_play_record
                            "mwa" -> R.drawable.icons8_play_record
                            else -> R.drawable.icons8_file
                        }
                    )


                View.VISIBLE
            }
    }

    /**
     * Counts the list currently held, which after changeList is the caller's list.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
