/*
 * Holds a county's id, name and contestant count, all as strings.
 */
package com.cytelix.electoralcommission.citizens.contestants

class County(val id: String, val name: String, val no_of_contestants: String)
