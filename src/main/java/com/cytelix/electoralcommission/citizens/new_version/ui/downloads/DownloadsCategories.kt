/*
 * One download category, passed between screens as Gson JSON.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.downloads

class DownloadsCategories(
    val id: String,
    val name: String,
    val number_of_files: String,
) {
}
