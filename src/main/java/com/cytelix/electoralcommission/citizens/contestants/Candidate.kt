/*
 * Plain data record for one contestant; CandidateAdapter reads its picture and nested party, and
 * serializes the whole record with Gson for the preview screen.
 */
package com.cytelix.electoralcommission.citizens.contestants

    class Candidate(val id: String, val name: String, val picture: String,
                         val bio: String, val district_id: String, val dob: String, val phone_number: String,
                         val district: District, val political_party_id: String,
                         val political_party: PoliticalParty, val contestants_group_id: String,
                         val contestant_group: ContestantGroup
    )
