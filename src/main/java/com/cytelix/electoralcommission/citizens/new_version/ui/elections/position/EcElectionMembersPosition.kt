/*
 * Holds one election position as an id and a display name.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.position

class EcElectionMembersPosition(val id: String, val name: String)
