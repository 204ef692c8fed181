/*
 * Holds one awareness poster by its path, which may be null.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters

class AwarenessPosters(val path: String?)
