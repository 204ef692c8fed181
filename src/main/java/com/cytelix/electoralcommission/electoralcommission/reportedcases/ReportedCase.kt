/*
 * Holds one reported case as Gson decodes it from the server's JSON, with each field named after
 * its key.
 */
package com.cytelix.electoralcommission.electoralcommission.reportedcases

class ReportedCase(
    val id: String,
    val name: String?,
    val phone: String?,
    val location: String?,
    val location_auto: String?,
    val location_gps: String?,
    val message: String?,
    val file_name: String?,
    val current_datetime: String,
    val is_public: String
)
