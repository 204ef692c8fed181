/*
 * Pairs a home menu entry's type with its label; the no-argument constructor leaves both null.
 */
package com.cytelix.electoralcommission.citizens.home;

public class HomeOthers {
    HomeOthersTypes id;
    String name;

    public HomeOthers(HomeOthersTypes id, String name) {
        this.id = id;
        this.name = name;
    }

    public HomeOthers() {
    }
}
