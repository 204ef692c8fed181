/*
 * Holds one downloadable file parsed by Gson; property names must match the JSON keys.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

class Downloads(
    val id: String,
    val title: String,
    val description: String,
    val download_url: String,
    val downloads_category_id: String,
    val current_datetime: String,
) {
}
