/*
 * One update from the server; Gson fills each field by its exact name.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.ecupdates

class ECUpdate(
    val id:String,
    val message:String,
    val file_name:String,
    val current_datetime:String


    )
