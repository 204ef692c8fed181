// Stand-in for JcPlayer (not served): one audio item of a playlist.
package com.example.jean.jcplayer.model;

import android.net.Uri;

public class JcAudio {
    private final String title;
    private final String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    /** The title is the URL's last path segment, else the URL. */
    public static JcAudio createFromURL(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return new JcAudio(name != null ? name : url, url);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
