/*
 * Plain holder for one staff member that Gson fills from the staff-list JSON response.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.staff

class Staff(
    val id: String,
    val name: String,
    val picture: String,
    val position: String,
    val bio: String,
    val staff_category_id: String
)
