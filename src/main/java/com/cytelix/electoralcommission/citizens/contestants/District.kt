package com.cytelix.electoralcommission.citizens.contestants

/**
 * id is sent as "district_id"; Gson fills these names.
 */
class District(val id: String, val name: String, val no_of_contestants: String)
