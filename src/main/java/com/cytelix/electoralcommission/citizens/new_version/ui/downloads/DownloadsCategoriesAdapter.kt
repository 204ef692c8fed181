/*
 * Lists download categories in row_downloads_categories rows, each showing the category name and
 * its file count. Tapping a row serializes that category with Gson into the "downloads_category"
 * extra and starts DownloadsActivity, which parses it back and loads its files. changeList
 * replaces the whole list and redraws it.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.google.gson.Gson

class DownloadsCategoriesAdapter(
    var context: Context,
    var candidateList: List<DownloadsCategories>,
) : RecyclerView.Adapter<DownloadsCategoriesAdapter.DownloadsCategoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadsCategoryHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.row_downloads_categories, parent, false)
        return DownloadsCategoryHolder(view)
    }

    override fun onBindViewHolder(holder: DownloadsCategoryHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.downloads_categories_title).text =
            candidateList[position].name
        // number_of_files is a String, so it is shown as text. An Int passed to setText would be
        // treated as a string resource id.
        holder.itemView.findViewById<TextView>(R.id.downloads_categories_no_of_files).text =
            candidateList[position].number_of_files
        // No new-task flag is added, so context must be an Activity for this startActivity call to
        // succeed.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, DownloadsActivity::class.java)
                    .putExtra("downloads_category", Gson().toJson(candidateList[position]))
            )
        }
    }

    override fun getItemCount(): Int {
        return candidateList.size
    }

    /**
     * Replaces the list outright; notifyDataSetChanged rebinds every visible row.
     */
    fun changeList(list: List<DownloadsCategories>) {
        candidateList = list
        notifyDataSetChanged()
    }

    inner class DownloadsCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
