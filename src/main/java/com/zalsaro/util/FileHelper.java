/*
 * Static helpers that delete a file by path and close a stream while swallowing IOException,
 * ignoring null and absent files.
 */
package com.zalsaro.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileHelper {

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
