/*
 * Identifies each home menu entry; the home adapter maps each constant to one screen.
 */
package com.cytelix.electoralcommission.citizens.home;

public enum HomeOthersTypes {
    VOTER_INFORMATION, REPORT_CASE, CONTESTANTS, BLOG, ABOUT_US, EC_OFFICES,VOTER_EDUCATION
}
