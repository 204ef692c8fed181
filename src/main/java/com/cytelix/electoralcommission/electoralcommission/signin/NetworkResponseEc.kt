/*
 * Sign-in reply parsed by Gson: a success flag and the signed-in user.
 */
package com.cytelix.electoralcommission.electoralcommission.signin

class NetworkResponseEc(val success: Boolean, val user: User)
