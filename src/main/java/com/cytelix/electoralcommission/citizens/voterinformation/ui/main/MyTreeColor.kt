/*
 * Maps a tree depth to colours: a background shade picked by using the level as an index into six
 * hex codes, with white text for levels 0–2 and black text from 3 up.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.graphics.Color

class MyTreeColor() {
    val list = mutableListOf("#1B4F72","#2874A6","#3498DB","#85C1E9","#D6EAF8","#EBF5FB")

    /**
     * Level 1 gives the second entry, "#2874A6".
     */
    fun getBackgroundColorForLevel(level: Int) = Color.parseColor(list[level])
    fun getBackgroundColorStringForLevel(level: Int) = list[level]

    fun getTextColorForLevel(level: Int) = if (level < 3) Color.WHITE else Color.BLACK
    fun getTextColorStringForLevel(level: Int) = if (level < 3) "#fff" else "#000"

}
