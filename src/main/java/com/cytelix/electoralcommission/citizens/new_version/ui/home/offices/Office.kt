/*
 * Holds one commission office as Gson fills it from the server. It carries the district, the
 * address, a telephone number and map coordinates, all kept as strings. It also has a name and two
 * phone numbers for each of the contacts prefixed ro_dr, sec, adr and drv.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

class Office(
    val id: String,
    val district: String,
    val address: String,
    val telephone: String,
    val latitude: String,
    val longitude: String,
    val ro_dr_name: String,
    val ro_dr_phone_1: String,
    val ro_dr_phone_2: String,
    val sec_name: String,
    val sec_phone_1: String,
    val sec_phone_2: String,
    val adr_name: String,
    val adr_phone_1: String,
    val adr_phone_2: String,
    val drv_name: String,
    val drv_phone_1: String,
    val drv_phone_2: String
)
