/*
 * Holds one forum question as Gson fills it: the question, the answer (empty or null while
 * unanswered), the dates, the like count and the asking Citizen nested inside.
 */
package com.cytelix.electoralcommission.electoralcommission.forum

import com.cytelix.electoralcommission.citizens.forum.account.Citizen

class Forum(
    val id: String,
    val question: String,
    val answer: String,
    val date_answered: String?,
    val date_asked: String,
    val likes: String,
    val picture: String?,
    val citizen_id: String,
    val citizen: Citizen
)
