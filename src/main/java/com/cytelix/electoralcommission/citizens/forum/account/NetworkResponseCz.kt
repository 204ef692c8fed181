/*
 * Pairs a success flag with a Citizen record returned together as one result.
 */
package com.cytelix.electoralcommission.citizens.forum.account

class NetworkResponseCz(
    val success: Boolean, val user: Citizen
) {
}
