// Stand-in for ImagePicker 1.7.x by Dhaval2404 (not served): runs the camera or gallery, then scales and compresses the image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePickerActivity extends Activity {
    private static final int CAMERA = 1, GALLERY = 2;
    private static final String STATE_CAMERA_FILE = "state.camera_file";
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (path != null) cameraFile = new File(path);
            return;
        }
        try {
            // Without cameraOnly or galleryOnly, this stub goes straight to the gallery, while the
            // library first asks the user to choose between camera and gallery.
            if (getIntent().getBooleanExtra(ImagePicker.EXTRA_CAMERA, false)) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null || !(dir.isDirectory() || dir.mkdirs())) throw new IOException("Storage not available");
                cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Uri source = requestCode == CAMERA && cameraFile != null ? Uri.fromFile(cameraFile)
                    : data != null ? data.getData() : null;
            if (source == null) throw new IOException("No image was picked");
            File file = process(source);
            if (cameraFile != null) cameraFile.delete();
            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_FILE_PATH, file.getAbsolutePath()));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, String.valueOf(e.getMessage())));
        finish();
    }

    // Decodes the image within maxResultSize and writes it as JPEG, lowering the quality until it fits compress KB.
    private File process(Uri source) throws IOException {
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxBytes = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0) * 1024L;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(source, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("The picked file is not an image");
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while ((maxWidth > 0 && o.outWidth / (o.inSampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && o.outHeight / (o.inSampleSize * 2) >= maxHeight)) {
            o.inSampleSize *= 2;
        }
        Bitmap bmp = decode(source, o);
        if (bmp == null) throw new IOException("The image could not be decoded");
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, maxWidth / (float) bmp.getWidth());
        if (maxHeight > 0) scale = Math.min(scale, maxHeight / (float) bmp.getHeight());
        if (scale < 1f) {
            bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        int quality = 100;
        do {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            quality -= 10;
        } while (maxBytes > 0 && file.length() > maxBytes && quality > 0);
        return file;
    }

    private Bitmap decode(Uri source, BitmapFactory.Options o) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) throw new IOException("The image could not be read");
            return BitmapFactory.decodeStream(in, null, o);
        }
    }
}
