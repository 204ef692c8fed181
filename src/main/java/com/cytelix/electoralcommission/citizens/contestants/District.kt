package com.cytelix.electoralcommission.citizens.contestants

/**
 * id is sent as "id" and goes back to the server as "district_id"; constituencies come in the same
 * shape. Gson fills these names.
 */
class District(val id: String, val name: String, val no_of_contestants: String)
