/*
 * Holds one education video's title and video id, either of which may be null.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.voter_education_videos

class AwarenessVideos(val title: String?, val video_id: String?)
