/*
 * Holds one party's result as nullable strings; each property is readable anywhere but can be set
 * only inside the class.
 */
package com.cytelix.electoralcommission.results.ui.main.party

class PartyResults {
    var mp_count: String? = null
        private set
    var name: String? = null
        private set
    var picture: String? = null
        private set
    var color: String? = null
        private set
    var id: String? = null
        private set
}
