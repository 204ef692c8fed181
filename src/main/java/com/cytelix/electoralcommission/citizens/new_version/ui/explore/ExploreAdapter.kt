/*
 * Binds a list of Explore entries to a RecyclerView, inflating one row layout for headings and
 * another for ordinary items. The list is replaced wholesale by changeData or changeList, and both
 * refresh every row. Each row click is passed, with its entry, to an ExploreImplementor built from
 * the same context.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R

class ExploreAdapter(var context: Context): RecyclerView.Adapter<ExploreAdapter.ExploreHolder>() {
    private var exploreImplementor: ExploreImplementor

    init {
        exploreImplementor = ExploreImplementor(context)
    }

    var list: List<Explore> = ArrayList()

    fun changeData(list: List<Explore>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Type 1 marks a heading and 2 marks any other entry; onCreateViewHolder depends on these
     * values to choose row_explore_i or row_explore_ii.
     */
    override fun getItemViewType(position: Int): Int {
        val explore = list[position]
        return if (explore.isHeading) 1
        else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(
                if (viewType == 1) R.layout.row_explore_i
                else R.layout.row_explore_ii,
                parent,
                false
            )
        return ExploreHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ExploreHolder, position: Int) {
        // Both row layouts must contain explore_item_title, because every row sets its title
        // through that id.
        holder.itemView.findViewById<TextView>(R.id.explore_item_title).text = list[position].title
        holder.itemView.setOnClickListener {
            exploreImplementor.perform(list[position])
        }
    }

    override fun getItemCount(): Int = list.size

    inner class ExploreHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun changeList(list: List<Explore>) {
        this.list = list
        notifyDataSetChanged()
    }
}
