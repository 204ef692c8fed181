/*
 * Binds News items to row_related_news rows. Each row shows the item's title and, when the item
 * has one, its picture. Tapping a row opens NewsPreviewActivity with that item serialized to JSON
 * under the "news" key. The list can be replaced wholesale with changeList, or extended with
 * addItems. addItems also scrolls the attached recycler view to the end.
 */
package com.cytelix.electoralcommission.citizens.news

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.row_related_news.view.*

class RecentNewsAdapter(val context: Context, var list: MutableList<News> = mutableListOf()) : RecyclerView.Adapter<RecentNewsAdapter.NewsHolder>() {
    // This is assigned only in onAttachedToRecyclerView. For that reason, addItems must not be
    // called before the adapter is attached, or this lateinit field is read unset.
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_related_news, parent, false)
        return NewsHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        holder.itemView.txt_title.text = list[position].title
        // Rows are recycled, so visibility is set in both branches. Otherwise a reused row could
        // keep the picture state of an earlier item.
        if (list[position].picture.isNotEmpty()) {
            holder.itemView.txt_picture.visibility = View.VISIBLE
            Picasso.get().load(list[position].picture).centerCrop().fit()
                .placeholder(R.drawable.placeholder_android_medium).into(holder.itemView.txt_picture)
        } else {
            holder.itemView.txt_picture.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, NewsPreviewActivity::class.java).putExtra("news", Gson().toJson(list[position])))
        }
    }

    // The adapter keeps the caller's list object itself, without copying it, and then redraws
    // every row.
    fun changeList(newList: MutableList<News>) {
        list = newList
        notifyDataSetChanged()
    }

    // The new items are appended to the existing list in place, and only the new range is
    // notified. For example, with 5 items plus 3 new ones, positions 5 to 7 are inserted and the
    // view scrolls to 7.
    fun addItems(newSubList: MutableList<News>) {
        val curSize = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(curSize, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    class NewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
