/*
 * Holds one citizen account record, sent as upload form fields and saved as JSON.
 */
package com.cytelix.electoralcommission.citizens.forum.account

class Citizen(
        val id: String,
        val name: String,
        val email: String,
        val password: String?,
        val picture: String,
        val current_datetime: String
)
