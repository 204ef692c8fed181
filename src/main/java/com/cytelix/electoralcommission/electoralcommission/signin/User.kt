/*
 * Official record filled by Gson from JSON keys matching these property names.
 */
package com.cytelix.electoralcommission.electoralcommission.signin

class User(
    val id: String,
    val user_name: String,
    val password: String,
    val name: String,
    val picture: String,
    val current_datetime: String
)
