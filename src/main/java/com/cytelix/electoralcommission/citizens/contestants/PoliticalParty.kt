/*
 * Holds a party's id, name, picture, representative and address as strings.
 */
package com.cytelix.electoralcommission.citizens.contestants

class PoliticalParty(
        val id: String,
        val name: String,
        val picture: String,
        val representative: String,
        val address: String)
