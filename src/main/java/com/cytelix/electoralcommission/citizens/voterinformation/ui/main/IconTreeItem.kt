/*
 * Holds the data for one node of the education tree and turns itself and its children,
 * recursively, into TreeNode objects. Each node is drawn by a MyTreeHolder.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.content.Context
import com.unnamed.b.atv.model.TreeNode

class IconTreeItem(
    var context: Context,
    var title: String,
    var description:String = "",
    var list: List<IconTreeItem> = ArrayList(),
    var level:Int = 0) {

    fun getTreeNode(): TreeNode {
        val treeNode = TreeNode(this).setViewHolder(MyTreeHolder(this.context))
        // Each child's level is set to the parent's plus one before its node is built, so depth
        // passes downward: root 0, child 1, grandchild 2.
        if(this.list.isNotEmpty()) this.list.forEach { tree -> tree.level = this.level + 1;treeNode.addChild(tree.getTreeNode()) }
        return treeNode
    }

}
