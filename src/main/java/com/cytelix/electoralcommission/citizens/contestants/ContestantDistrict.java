/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.cytelix.electoralcommission.citizens.contestants;

public class ContestantDistrict {
}
