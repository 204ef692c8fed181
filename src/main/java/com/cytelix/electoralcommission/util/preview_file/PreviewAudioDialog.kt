package com.cytelix.electoralcommission.util.preview_file

import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.cytelix.electoralcommission.R
import com.example.jean.jcplayer.model.JcAudio
import com.example.jean.jcplayer.view.JcPlayerView

class PreviewAudioDialog (val context: Context) {

    /**
     * Builds a one-item playlist streamed from the URL and shows it in a dialog; dismissing the
     * dialog stops the player.
     */
    fun preview(fileUrl: String){
        val jcAudios = mutableListOf<JcAudio>()
        // No parent here because the dialog supplies the container through setView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_play_audio, null)
        view.findViewById<JcPlayerView>(R.id.jcplayer).initAnonPlaylist(jcAudios.apply { add(JcAudio.createFromURL(fileUrl)) })
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setOnDismissListener { view.findViewById<JcPlayerView>(R.id.jcplayer).kill() }
        dialog.show()
    }
}
