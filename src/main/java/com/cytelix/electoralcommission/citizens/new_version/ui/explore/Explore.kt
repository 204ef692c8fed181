/*
 * Holds one explore-list entry: an id, heading flag, title and icon drawable.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import com.cytelix.electoralcommission.R

class Explore(val id: Int, val isHeading: Boolean, val title: String, val image: Int = R.drawable.icons8_file_explorer)
