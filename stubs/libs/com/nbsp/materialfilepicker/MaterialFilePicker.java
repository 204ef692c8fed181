// Stand-in for MaterialFilePicker (not served): builds the intent of the file picker activity.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

/**
 * This stub only builds the picker intent, with no withRequestCode or start methods like those in
 * MaterialFilePicker.
 */
public class MaterialFilePicker {
    private Activity activity;
    private boolean closeable;
    private Pattern filter;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withCloseMenu(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public Intent getIntent() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_CLOSEABLE, closeable);
        if (filter != null) intent.putExtra(FilePickerActivity.ARG_FILTER, filter);
        return intent;
    }
}
