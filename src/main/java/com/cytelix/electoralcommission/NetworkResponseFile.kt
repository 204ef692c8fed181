/*
 * Plain holder pairing a success flag with a message string.
 */
package com.cytelix.electoralcommission

class NetworkResponseFile(
    val success : Boolean,
    val message : String
)
