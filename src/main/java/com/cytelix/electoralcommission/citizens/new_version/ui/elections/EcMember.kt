/*
 * Plain holder for one row shown by EcMembersAdapter; every field, ids and vote count included, is
 * a String.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.elections

class EcMember(
    val id: String,
    val picture: String,
    val sur_name: String,
    val other_name: String,
    val political_party: String,
    val district_id: String,
    val constituency_id: String,
    val county_id: String,
    val sub_county_id: String,
    val election_term_id: String,
    val ec_election_members_position_id: String,
    val votes: String,
    val status: String
)
