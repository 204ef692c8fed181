/*
 * Pairs a language id with its display name.
 */
package com.cytelix.electoralcommission.language

class Language (
    val language_id:String,
    val language_name:String
    )
