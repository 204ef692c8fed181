/*
 * Binds Downloads items to row_download rows showing the title, an optional description and a
 * formatted date. Tapping a row fires ACTION_VIEW on its download_url, leaving another app to open
 * the link. changeList swaps in a whole new list and redraws every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R

class DownloadsAdapter(var context: Context, var candidateList: List<Downloads>) :
    RecyclerView.Adapter<DownloadsAdapter.DownloadsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadsHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.row_download, parent, false)
        return DownloadsHolder(view)
    }

    override fun onBindViewHolder(holder: DownloadsHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.download_title).text =
            candidateList[position].title
        // Gson can leave the declared non-null description null, so isNullOrEmpty covers both null
        // and "". Both branches set visibility because holders are recycled: a row hidden for one
        // item must be shown again for the next.
        if (candidateList[position].description.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.download_description).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.download_description).visibility =
                View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.download_description).text =
            candidateList[position].description
        // The raw current_datetime string is passed through EcDateUtils.formatDefaultDate.
        holder.itemView.findViewById<TextView>(R.id.download_date).text =
            EcDateUtils().formatDefaultDate(
                candidateList[position].current_datetime
            )
        // The lambda reads candidateList at click time, using the position captured at bind time.
        holder.itemView.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(candidateList[position].download_url))
            // context comes from DownloadsActivity, so startActivity works without a new-task
            // flag.
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    /**
     * Replaces the list rather than merging it; notifyDataSetChanged rebinds all visible rows.
     */
    fun changeList(list: List<Downloads>) {
        candidateList = list
        notifyDataSetChanged()
    }

    inner class DownloadsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
