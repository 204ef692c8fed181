/*
 * One candidate's name, vote count and colour as strings, settable only within the class.
 */
package com.cytelix.electoralcommission.results.ui.main.presidents

class PresidentialResults {
    var name: String? = null
        private set
    var votes: String? = null
        private set
    var color: String? = null
        private set
}
