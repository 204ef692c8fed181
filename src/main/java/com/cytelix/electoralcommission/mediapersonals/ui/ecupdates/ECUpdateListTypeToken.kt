/*
 * Carries the generic list type that Gson needs to parse a JSON array of ECUpdate.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.ecupdates

import com.google.gson.reflect.TypeToken

internal class ECUpdateListTypeToken : TypeToken<List<ECUpdate?>?>()
