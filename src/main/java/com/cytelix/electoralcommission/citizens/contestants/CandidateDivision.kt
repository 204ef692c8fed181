/*
 * Holds one division tile; color is passed to setBackgroundResource as a resource id.
 */
package com.cytelix.electoralcommission.citizens.contestants

    class CandidateDivision(val id: String, val name: String, val number: String, val color: Int)
