/*
 * Holds one live update: its title and the address it points to.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home

class LiveUpdates(val title: String, val url_address: String)
