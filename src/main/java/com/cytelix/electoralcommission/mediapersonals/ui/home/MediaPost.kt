/*
 * Gson fills these properties by name from the server JSON. The ec_message and ec_file fields
 * decide whether a post counts as answered, and the adapter turns the whole object back into JSON
 * for the preview screen.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.home

import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse

class MediaPost(
        val id: String,
        val media_house_id: String,
        val media_person_id: String,
        val mp_message: String?,
        val mp_file: String?,
        val mp_datetime: String?,
        val ec_official_id: String?,
        val ec_message: String?,
        val ec_file: String?,
        val ec_datetime: String?,
        val media_house: MediaHouse
) {

}
