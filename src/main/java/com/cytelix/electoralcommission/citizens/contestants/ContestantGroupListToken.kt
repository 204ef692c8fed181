/*
 * Captures the generic List<ContestantGroup> type so Gson can deserialize a JSON array into it.
 */
package com.cytelix.electoralcommission.citizens.contestants

import com.google.gson.reflect.TypeToken

class ContestantGroupListToken : TypeToken<List<ContestantGroup>>()
