/*
 * Holds one category of positions as parsed by Gson from the server response.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.position

class EcElectionMembersPositionCategories (
        val id: String,
        val name: String,
        val positions: List<EcElectionMembersPosition>)
