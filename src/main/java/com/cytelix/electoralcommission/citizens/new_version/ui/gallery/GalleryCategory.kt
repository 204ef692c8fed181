/*
 * One gallery category's id, picture path and title, parsed and serialized with Gson.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.gallery

class GalleryCategory(val id: String, val picture: String, val title: String)
