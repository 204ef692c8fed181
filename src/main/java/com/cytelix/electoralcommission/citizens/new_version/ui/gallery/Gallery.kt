/*
 * One gallery entry as decoded by Gson from the get_gallery.php reply.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

class Gallery(
    val id: String,
    val picture: String,
    val description: String,
    val gallery_categories: String
)
