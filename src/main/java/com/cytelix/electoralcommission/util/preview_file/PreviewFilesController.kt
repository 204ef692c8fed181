/*
 * Opens a file URL in a viewer chosen by its extension. Pictures and videos open in their own
 * activities, audio plays in a dialog, and any other type goes to another app through an
 * ACTION_VIEW intent.
 */
package com.cytelix.electoralcommission.util.preview_file

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import org.apache.commons.io.FilenameUtils

class PreviewFilesController(val context: Context){

    fun preview(fileUrl: String){

        // The URL is lowercased first, so "PHOTO.JPG" still matches "jpg". A URL with no extension
        // matches none of the lists and goes to the external-app branch.
        when (FilenameUtils.getExtension(fileUrl.toLowerCase())) {
            "jpg", "png", "jpeg" -> {
                // The extra keys "picture" and "video" must match the keys that
                // PreviewPictureActivity and PreviewVideoActivity read.
                context.startActivity(Intent(context, PreviewPictureActivity::class.java).putExtra("picture", fileUrl))
            }
            "3gp", "mp4", "mpg", "mpeg" -> {
                context.startActivity(Intent(context, PreviewVideoActivity::class.java).putExtra("video", fileUrl))
            }
            "mp3", "wma", "wav" -> {
                PreviewAudioDialog(context).preview(fileUrl)
            }
            else -> {
                // Any other type is handed to an external app; the user is told when none can
                // open it.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
