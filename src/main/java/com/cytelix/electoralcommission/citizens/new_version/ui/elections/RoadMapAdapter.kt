/*
 * Lists RoadMap steps as a vertical timeline. Each row's heading is the formatted start date, or a
 * start-end range when an end date exists, and the description sits under it. getItemViewType asks
 * TimelineView for a type from the row's position and the item count. Each holder hands that type
 * to its TimelineView, so the line matches the row's place in the list. Steps arrive one at a time
 * through addRoadMap or all at once through changeList.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.github.vipulasri.timelineview.TimelineView

class RoadMapAdapter() : RecyclerView.Adapter<RoadMapAdapter.RoadMapHolder>() {

    /**
     * changeList swaps in the caller's list itself, so a later addRoadMap appends to that same
     * list.
     */
    var list: MutableList<RoadMap> = ArrayList()
    private val ecDateUtil = EcDateUtils()

    fun addRoadMap(roadMap: RoadMap) {
        list.add(roadMap)
        // A full refresh also rebinds the former last row, whose view type depends on itemCount
        // and so changes when a row is added.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoadMapHolder {
        val v: View = View.inflate(parent.context, R.layout.item_timeline, null)
        return RoadMapHolder(v, viewType)
    }

    override fun onBindViewHolder(holder: RoadMapHolder, position: Int) {
        // isNullOrEmpty treats an empty end_date like a missing one. With only a start date the
        // heading is one formatted date; with both dates it reads "start - end".
        holder.heading.text = if (list[position].end_date.isNullOrEmpty()){
            ecDateUtil.formatDefaultDateOnly(list[position].start_date)
        }else {
             "${ecDateUtil.formatDefaultDateOnly(list[position].start_date)} - ${ecDateUtil.formatDefaultDateOnly(list[position].end_date)}"
        }
        holder.message.text = list[position].description
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from both position and itemCount, so the first and last rows can get a
        // different line from the middle ones.
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun changeList(list: MutableList<RoadMap>) {
        this.list = list
        notifyDataSetChanged()
    }
    inner class RoadMapHolder(
            itemView: View,
            viewType: Int
    ) : RecyclerView.ViewHolder(itemView) {
        var mTimelineView: TimelineView = itemView.findViewById(R.id.timeline)
        var message: TextView = itemView.findViewById(R.id.message)
        var heading: TextView = itemView.findViewById(R.id.heading)

        init {
            // Holders are created per view type, so the line set here still fits when the holder
            // is reused for another row of the same type.
            mTimelineView.initLine(viewType)
        }
    }
}
