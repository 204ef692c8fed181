package com.cytelix.electoralcommission.electoralcommission.signin

val API = "http://ec-portal.example/ElectoralCommission/Api/"

val PROFILE_PICTURE = "http://ec-portal.example/ElectoralCommission/Api/ProfilePictures/"

val MEDIA_HOUSES_PICTURE = "http://ec-portal.example/ElectoralCommission/Api/MediaHousePictures/"

val CANDIDATES_PICTURE = "http://ec-portal.example/ElectoralCommission/Api/CandidatesPictures/"

val POLITICAL_PARTY_PICTURE = "http://ec-portal.example/ElectoralCommission/Api/PoliticalPartyPictures/"

val GALLERY_PICTURE = "http://ec-portal.example/ElectoralCommission/Api/Gallery/"

val FILES = "http://ec-portal.example/ElectoralCommission/Api/Files/"
