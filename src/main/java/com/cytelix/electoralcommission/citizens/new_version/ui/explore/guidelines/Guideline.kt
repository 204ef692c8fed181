/*
 * Plain data holder for one guideline, which Gson fills from the guidelines JSON response.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore.guidelines

class Guideline(val id:String,
                val title:String,
                val description:String,
                val picture:String,
                val link:String)
