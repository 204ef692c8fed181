package com.cytelix.electoralcommission.electoralcommission.signin

// Server address from the JVM system property ec.server (tests point it at the stand-in backend)
val API = System.getProperty("ec.server", "http://ec-portal.example") + "/ElectoralCommission/Api/"

val PROFILE_PICTURE = API + "ProfilePictures/"

val MEDIA_HOUSES_PICTURE = API + "MediaHousePictures/"

val CANDIDATES_PICTURE = API + "CandidatesPictures/"

val POLITICAL_PARTY_PICTURE = API + "PoliticalPartyPictures/"

val GALLERY_PICTURE = API + "Gallery/"

val FILES = API + "Files/"
