/*
 * Starts the ImagePicker camera or gallery flow from the given Activity and turns the Activity's
 * result back into a File. Call attachPicture first. The host Activity must then pass its
 * onActivityResult arguments to attachPictureResult, which returns null unless the request code is
 * ImagePicker's and the result is RESULT_OK.
 */
package com.cytelix.electoralcommission.util.attach_file

import android.app.Activity
import android.content.Intent

import com.github.dhaval2404.imagepicker.ImagePicker

import java.io.File

class AttachFileController (val context: Activity) {

    companion object {
        private const val PICK_FILE = ImagePicker.REQUEST_CODE
    }

    fun attachPicture(isCamera: Boolean){
        if (isCamera){
            ImagePicker.with(context)
                .cameraOnly()
                .compress(10000)
                .maxResultSize(1080,1080)
                .start()
        }else{
            ImagePicker.with(context)
                .galleryOnly()
                .compress(10000)
                .maxResultSize(1080,1080)
                .start()
        }
    }

    fun attachPictureResult (requestCode: Int, resultCode: Int, data: Intent?): File? {
        return if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK) {
            ImagePicker.getFile(data)
        } else {
            null
        }
    }
}
