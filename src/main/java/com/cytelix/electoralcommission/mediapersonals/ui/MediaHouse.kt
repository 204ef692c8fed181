/*
 * Holds one media house's id, name, email and picture.
 */
package com.cytelix.electoralcommission.mediapersonals.ui

class MediaHouse(val id: String, val name: String, val email: String, val picture: String)
