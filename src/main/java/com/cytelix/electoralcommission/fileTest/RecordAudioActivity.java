/*
 * Records one microphone clip to a fixed .3gp file, plays it back, and returns it to the caller as
 * a content URI. Record, Stop and Play share one MediaRecorder and one output file. The recorder
 * is built in onCreate, released on each stop, and rebuilt on the next Record press. Button
 * enabling keeps the order Record, then Stop, then Play or Done.
 */
package com.cytelix.electoralcommission.fileTest;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cytelix.electoralcommission.R;

import java.io.File;
import java.io.IOException;

public class RecordAudioActivity extends AppCompatActivity{
    private MediaRecorder mediaRecorder;
    private File outputFile;
    Button audio_button_record, audio_button_stop, audio_button_done, audio_button_play;
    
    /**
     * Content URI of the finished recording. Only Stop sets it, and Done returns it as the result
     * data.
     */
    Uri data;

    @Override protected void onCreate
            (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);
        audio_button_stop= findViewById(R.id.audio_button_stop);
        audio_button_done= findViewById(R.id.audio_button_done);
        audio_button_play= findViewById(R.id.audio_button_play);
        audio_button_record= findViewById(R.id.audio_button_record);

        audio_button_done.setOnClickListener(view -> {
           // Done stays enabled throughout, so before any Stop the returned intent carries null
           // data.
           setResult(RESULT_OK, new Intent().setData(data));
           finish();
        });
        audio_button_play.setOnClickListener(view -> {

            MediaPlayer mp = new MediaPlayer();
            // Each player is released once it has played the recording, or when it cannot.
            mp.setOnCompletionListener(MediaPlayer::release);
            try{
                // Play is enabled only after a Stop, so this path already holds a finished clip.
                mp.setDataSource(outputFile.getPath());
                mp.prepare();
                mp.start();
                Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();

            }catch (Exception e) {
                mp.release();
            }


        });
       audio_button_record.setOnClickListener(view -> {
                // The recorder is released after each stop or failed start, so set up a new one for the next recording
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // These are the same settings as the first recorder in onCreate, in the order
                    // MediaRecorder requires: source, then format, then encoder, then output file.
                    mediaRecorder.setOutputFile(outputFile.getPath());
                }
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (IllegalStateException | IOException e) {
                    // A recorder that failed is dropped, so the next Record press sets up a new one.
                    mediaRecorder.release();
                    mediaRecorder = null;
                    Toast.makeText(getApplicationContext(), "Recording failed", Toast.LENGTH_LONG).show();
                    return;
                }
                // The buttons switch only after a successful start, so Stop is enabled only while
                // a recorder is running.
                audio_button_record.setEnabled(false);
                audio_button_stop.setEnabled(true);

                Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();

        });
        audio_button_stop.setOnClickListener(view -> {

                // Stop is reachable only after start succeeded, so this is the running recorder.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                audio_button_record.setEnabled(true);
                audio_button_stop.setEnabled(false);
                audio_button_play.setEnabled(true);
                // The authority is the package name plus ".fileprovider", for example
                // com.cytelix.electoralcommission.fileprovider. It has to match the FileProvider
                // declared for the app.
                data =
                        FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".fileprovider", outputFile);
                Toast.makeText(getApplicationContext(), "Audio Recorder stopped", Toast.LENGTH_LONG).show();
        });

        // Disabling the buttons
        audio_button_stop.setEnabled(false);
        audio_button_play.setEnabled(false);

        // Every recording overwrites this one file. The listeners read outputFile only when
        // clicked, after onCreate has returned, so setting it here is early enough.
        outputFile = new File(Environment.getExternalStorageDirectory()+ "/EC/recording.3gp");
        // This creates the EC folder if it does not exist, so the recorder has a directory to
        // write into.
        outputFile.getParentFile().mkdirs();
        // Because the first recorder is built here, the first Record press skips the null branch
        // and only prepares and starts it.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(outputFile.getPath());

    }

    // The recorder is freed when the screen goes, whether or not a recording was made.
    @Override protected void onDestroy() {
        super.onDestroy();
        // The field is null after a stop or a failed start, because the recorder was already
        // released then.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
    }

}
