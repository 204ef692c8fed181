/*
 * Holds the sign-in reply: a success flag and, on success, the media house and the signed-in user.
 */
package com.cytelix.electoralcommission.mediapersonals

import com.cytelix.electoralcommission.electoralcommission.signin.User
import com.cytelix.electoralcommission.mediapersonals.ui.MediaHouse

class NetworkResponseMp(val success: Boolean, val media_house: MediaHouse, val user: User)
