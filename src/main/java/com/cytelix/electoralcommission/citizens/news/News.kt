/*
 * Holds one news item from the server: its title and content, picture and document names, and the
 * time it was posted.
 */
package com.cytelix.electoralcommission.citizens.news

class News(
    val id: String,
    val title: String,
    val content: String,
    val picture: String,
    val document: String,
    val current_datetime: String
)
