/*
 * Holds a region's name and its offices, which may be null.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

class OfficeRegion(val name: String, val offices: List<Office>?) {

}
