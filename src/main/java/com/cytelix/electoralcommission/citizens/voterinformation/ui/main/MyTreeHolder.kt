/*
 * Builds the row view for one IconTreeItem node. The row shows the title, an optional trimmed
 * description and a "has more" marker. It is coloured by the item's level through MyTreeColor and
 * indented by that level. The level comes from IconTreeItem.getTreeNode, so it must be set before
 * the tree view draws the row.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytelix.electoralcommission.R
import com.unnamed.b.atv.model.TreeNode

class MyTreeHolder(context: Context) : TreeNode.BaseNodeViewHolder<IconTreeItem>(context) {


    private val TAG = "MyHolder"

    override fun createNodeView(node: TreeNode, value: IconTreeItem): View {
        val inflater = LayoutInflater.from(context)
        // The view is inflated with no parent, so the tree view attaches it itself.
        val view = inflater.inflate(R.layout.layout_profile_node, null, false)
        view.findViewById<TextView>(R.id.node_value).text = value.title

        val treeColor = MyTreeColor()
        view.findViewById<RelativeLayout>(R.id.nodeBackgroundColor).setBackgroundColor(treeColor.getBackgroundColorForLevel(value.level))
        view.findViewById<TextView>(R.id.node_value).setTextColor(treeColor.getTextColorForLevel(value.level))
        view.findViewById<TextView>(R.id.node_description).setTextColor(treeColor.getTextColorForLevel(value.level))

        // An empty description leaves the description text view as the layout defines it.
        if (value.description.isNotEmpty()){
            view.findViewById<TextView>(R.id.node_description).text = value.description.trim()
        }

        // The marker shows only when the item has children.
        view.findViewById<TextView>(R.id.txtHasMore).visibility = if (value.list.isEmpty()) View.GONE else View.VISIBLE

        val container = view.findViewById<CoordinatorLayout>(R.id.nodeContainerLL)
        // The cast allows null, so when the container has no layout params the indent step is
        // skipped.
        val layoutParams = container.layoutParams as CoordinatorLayout.LayoutParams?

        if (layoutParams != null) {
            Log.d(TAG, "createNodeView: ${value.level}")
            // The margin is in pixels, 20 per level: a level 3 node starts 60 px in.
            layoutParams.marginStart = value.level*20
        }

        return view
    }
}
