package com.cytelix.electoralcommission.electoralcommission.signin

// Server address from the JVM system property ec.server (tests point it at the stand-in backend); HTTPS by
// default, so sign-in names and passwords never travel in the clear
private val SERVER = System.getProperty("ec.server", "https://ec-portal.example") + "/ElectoralCommission/"

val API = SERVER + "Api/"

val PROFILE_PICTURE = API + "ProfilePictures/"

val MEDIA_HOUSES_PICTURE = API + "MediaHousePictures/"

val CANDIDATES_PICTURE = API + "CandidatesPictures/"

val POLITICAL_PARTY_PICTURE = API + "PoliticalPartyPictures/"

val GALLERY_PICTURE = API + "Gallery/"

val FILES = API + "Files/"

val IMAGES = SERVER + "Images/"
