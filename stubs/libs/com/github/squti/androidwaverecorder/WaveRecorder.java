// Stand-in for Android Wave Recorder (not served): records the microphone as 16 kHz 16-bit mono PCM into a WAV file.
package com.github.squti.androidwaverecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveRecorder {
    /**
     * The rate, mono channel and 16-bit encoding are fixed here; the library reads them from its
     * waveConfig, whose defaults are these same values.
     */
    private static final int RATE = 16000, BYTES_PER_SECOND = RATE * 2;

    private final String filePath;
    private volatile boolean recording;
    private Thread thread;

    public WaveRecorder(String filePath) {
        this.filePath = filePath;
    }

    public void startRecording() {
        if (thread != null) return;
        recording = true;
        thread = new Thread(this::record, "WaveRecorder");
        thread.start();
    }

    // Returns once the WAV file is complete.
    public void stopRecording() {
        recording = false;
        if (thread == null) return;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void record() {
        File file = new File(filePath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        AudioRecord audio = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(header(0));
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            try {
                audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                audio.startRecording();
            } catch (RuntimeException | LinkageError e) {
                // No microphone or no permission: the file stays a valid empty WAV.
                if (audio != null) audio.release();
                audio = null;
            }
            byte[] buffer = new byte[size];
            long total = 0, start = System.nanoTime();
            while (recording && audio != null) {
                int n = audio.read(buffer, 0, buffer.length);
                if (n < 0) break;
                out.write(buffer, 0, n);
                total += n;
                // Keeps a source that never blocks (an emulated one) at real-time pace.
                long ahead = total * 1000 / BYTES_PER_SECOND - (System.nanoTime() - start) / 1000000;
                if (ahead > 0) Thread.sleep(ahead);
            }
            out.seek(0);
            out.write(header(total));
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (audio != null) {
                try {
                    audio.stop();
                } catch (IllegalStateException ignored) {
                }
                audio.release();
            }
        }
    }

    private static byte[] header(long dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
                .putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) dataSize);
        return b.array();
    }
}
