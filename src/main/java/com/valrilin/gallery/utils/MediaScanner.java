package com.valrilin.gallery.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a new file to the media store through a connection to the media scanner, so it shows up in
 * the gallery.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private String path;
    private String mimeType;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    /**
     * The file is scanned once the connection is up.
     */
    public void scanFile(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }

    public void release() {
        if (connection.isConnected()) {
            connection.disconnect();
        }
    }
}
