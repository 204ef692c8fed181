// Stand-in for MaterialFilePicker (not served): lists the matching files on external storage; a tap returns the path.
package com.nbsp.materialfilepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends AppCompatActivity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_CLOSEABLE = "arg_closeable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select a file");
        Pattern filter = (Pattern) getIntent().getSerializableExtra(ARG_FILTER);
        File root = Environment.getExternalStorageDirectory();
        final List<String> paths = new ArrayList<>();
        // Gathers every matching file under external storage into one flat list, whereas the
        // library shows one folder at a time and lets the user move between folders.
        collect(root, filter, paths);
        if (paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No files found");
            empty.setPadding(48, 48, 48, 48);
            setContentView(empty);
            return;
        }
        List<String> labels = new ArrayList<>();
        for (String p : paths) labels.add(p.substring(root.getPath().length() + 1));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, paths.get(position)));
            finish();
        });
        setContentView(list);
    }

    // Every non-hidden file under dir, depth first in name order, whose path matches the filter.
    private static void collect(File dir, Pattern filter, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            // The filter must match the whole path, so a pattern such as one for a bare file name
            // like song.wav matches nothing here.
            if (f.isDirectory()) collect(f, filter, out);
            else if (filter == null || filter.matcher(f.getPath()).matches()) out.add(f.getPath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(ARG_CLOSEABLE, false)) {
            menu.add(Menu.NONE, android.R.id.closeButton, Menu.NONE, "Close")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.closeButton) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
