/*
 * Shows civic and voter education as an expandable tree. Its root node comes from MyTreeData,
 * AndroidTreeView turns that root into a view, and the view is added to the coordinator container.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytelix.electoralcommission.R
import com.unnamed.b.atv.view.AndroidTreeView

class CivicVoterEducationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_civic_voter_education)
        supportActionBar!!.title = "Civic and Voter Education"

        // AndroidTreeView builds the rows from the root node's children.
        val treeView = AndroidTreeView(this, MyTreeData().getRoot(this))
        findViewById<CoordinatorLayout>(R.id.mCivicContainer).addView(treeView.view)
    }
}
