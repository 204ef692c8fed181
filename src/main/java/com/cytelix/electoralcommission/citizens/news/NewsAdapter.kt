/*
 * Binds News items to row_news rows in a RecyclerView. changeList swaps in a whole new list and
 * redraws every row. Each bind fills the title, the formatted date and the content, and hides the
 * content in home mode. It loads the picture only when one is named. A tap on the row opens
 * NewsPreviewActivity with the item as JSON under "news".
 */
package com.cytelix.electoralcommission.citizens.news

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.row_news.view.*

/**
 * isHome gives the compact "latest news" row of the home screens; the full list also shows the
 * content.
 */
class NewsAdapter(val context: Context, private val isHome: Boolean) : RecyclerView.Adapter<NewsAdapter.NewsHolder>() {

    // Starts empty so the adapter can be attached before data arrives; replace it through
    // changeList so the view is notified.
    var list: List<News> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        return NewsHolder(LayoutInflater.from(context).inflate(R.layout.row_news, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        val news = list[position]
        holder.itemView.news_title.text = news.title
        // formatDefaultDate turns "2000-01-02 03:04:05" into "02 Jan 2000, 03:04"; text it cannot
        // parse is shown unchanged.
        holder.itemView.news_date.text = EcDateUtils().formatDefaultDate(news.current_datetime)
        holder.itemView.news_content.text = news.content
        // Content visibility is set on every bind, so the same holder type serves both the compact
        // and the full list.
        holder.itemView.news_content.visibility = if (isHome) View.GONE else View.VISIBLE
        // Both branches set visibility because holders are recycled.
        if (news.picture.isNotEmpty()) {
            holder.itemView.news_picture.visibility = View.VISIBLE
            // centerCrop needs a target size, and fit supplies it by waiting for the image view's
            // measured size.
            Picasso.get().load(news.picture).centerCrop().fit()
                .placeholder(R.drawable.placeholder_android_medium).into(holder.itemView.news_picture)
        } else {
            holder.itemView.news_picture.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The item travels as JSON, so the preview rebuilds its own copy and shares no objects
            // with this list.
            context.startActivity(Intent(context, NewsPreviewActivity::class.java).putExtra("news", Gson().toJson(news)))
        }
    }

    fun changeList(list: List<News>) {
        this.list = list
        notifyDataSetChanged()
    }

    class NewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
