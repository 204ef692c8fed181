/*
 * Holds one comment's ids, message, timestamp text, attached file name and an optional embedded
 * Citizen record.
 */
package com.cytelix.electoralcommission.citizens.forum.comment

import com.cytelix.electoralcommission.citizens.forum.account.Citizen

class Comment
    (
    val id: String,
    val forum_id: String,
    val file_name: String,
    val message: String,
    val current_datetime: String,
    val citizen_id: String,
    val citizen: Citizen?,
)
