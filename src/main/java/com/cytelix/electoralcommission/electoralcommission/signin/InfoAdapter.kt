/*
 * Binds a list of strings to RecyclerView rows inflated from row_ec_string, each showing its
 * 1-based number beside the text. changeList swaps the whole list, and addItems appends and
 * scrolls to the new last row using the RecyclerView captured when the adapter is attached.
 */
package com.cytelix.electoralcommission.electoralcommission.signin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

class InfoAdapter(val context: Context, var list: MutableList<String> = mutableListOf()) :
    RecyclerView.Adapter<InfoAdapter.StringHolder>() {

    /**
     * Set in onAttachedToRecyclerView; as a lateinit, reading it in addItems before attachment
     * throws.
     */
    private lateinit var mRecyclerView: RecyclerView


    class StringHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_ec_string, parent, false)
        return StringHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: StringHolder, position: Int) {
        // The title shows position + 1, so position 0 reads "1".
        holder.itemView.findViewById<TextView>(R.id.info_txt_title).text = (position + 1).toString()
        holder.itemView.findViewById<TextView>(R.id.info_txt_messages).text = list[position]
    }

    //Call this to make changes to the entire list
    fun changeList(newList: MutableList<String>) {
        this.list = newList
        notifyDataSetChanged()
    }

    //Call this to append new items and scroll to the last one
    fun addItems(newSubList: MutableList<String>) {
        // Example: with 4 items and 2 added, the range starts at 4 with length 2, and the list
        // scrolls to position 5.
        val size = itemCount
        list.addAll(newSubList)
        notifyItemRangeInserted(size, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }
}
