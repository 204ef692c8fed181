@file:JvmName("SectionsPagerAdapterKt")

package com.cytelix.electoralcommission.results.ui.main

/**
 * Tab labels in page order; private, so visible only here.
 */
private val TAB_TITLES = arrayOf(
    "Presidents",
    "Mps",
    "Proposition"
)
