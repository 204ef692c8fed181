/*
 * Holds one roadmap step: id, description, and start and end dates.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections

class RoadMap(
        val id : String ,
        val description : String ,
        val start_date : String ,
        val end_date : String
)
