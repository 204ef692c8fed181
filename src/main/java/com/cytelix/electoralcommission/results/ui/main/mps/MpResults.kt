/*
 * Holds one MP candidate's result as Gson parses it from the server's JSON; every field is a
 * nullable string, including votes.
 */
package com.cytelix.electoralcommission.results.ui.main.mps

class MpResults {
    val constituency: String? = null
    val constituency_id: String? = null
    val contestants_groups_id: String? = null
    val contestant_id: String? = null
    val district: String? = null
    val district_id: String? = null
    val votes: String? = null
    val political_party: String? = null
    val name: String? = null
    val political_party_id: String? = null
}
