/*
 * Holds one procedure entry: an optional image resource id and optional text.
 */
package com.cytelix.electoralcommission.sops

class SOP (val image: Int? = null, val text: String? = null)
