/*
 * Holds one election term as an id and a display name.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections.home

class EcElectionTerm(val id: String, val name: String)
