/*
 * Identifies which of three account kinds is active, for the account-switch dialog.
 */
package com.cytelix.electoralcommission;

public enum UserTypes {
    CITIZEN, MEDIA_PERSON, EC_OFFICIAL
}
