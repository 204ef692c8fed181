/*
 * Holds a contestant group's numeric id and display name for the group list.
 */
package com.cytelix.electoralcommission.citizens.contestants;

public class ContestantGroup {

    int id;
    String name;

    public ContestantGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

}
