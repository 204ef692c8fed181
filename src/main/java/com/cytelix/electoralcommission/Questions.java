/*
 * Plain data holder for one question and answer row, with its expanded state.
 */
package com.cytelix.electoralcommission;

public class Questions {
    String question,answer,id,date_time,created_by;
    boolean isOpened =false;
}
