// Stand-in for ImagePicker 1.7.x by Dhaval2404 (not served): picks a camera or gallery image into a compressed file.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the ImagePicker library, this stub offers no with(Fragment) builder and no crop option;
 * it only records the chosen extras on the intent.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_CAMERA = "extra.camera", EXTRA_MAX_SIZE_KB = "extra.max_size_kb",
            EXTRA_MAX_WIDTH = "extra.max_width", EXTRA_MAX_HEIGHT = "extra.max_height",
            EXTRA_FILE_PATH = "extra.file_path", EXTRA_ERROR = "extra.error";
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static File getFile(Intent data) {
        String path = data == null ? null : data.getStringExtra(EXTRA_FILE_PATH);
        return path == null ? null : new File(path);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        public Builder cameraOnly() {
            intent.putExtra(EXTRA_CAMERA, true);
            return this;
        }

        public Builder galleryOnly() {
            intent.putExtra(EXTRA_CAMERA, false);
            return this;
        }

        public Builder compress(int maxSizeKb) {
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        // The result comes to the activity's onActivityResult with REQUEST_CODE.
        public void start() {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

        // The result comes to the callback, through the activity's result registry.
        @SuppressWarnings("unchecked")
        public void start(final Callback callback) {
            final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "image_picker_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.StartActivityForResult(), r -> {
                        launcher[0].unregister();
                        callback.onResult(r.getResultCode(), r.getData());
                    });
            launcher[0].launch(intent);
        }
    }
}
