// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: turns file Uris into the app's
// FileProvider Uris (authority <package>.fileprovider) and back.
package org.devio.takephoto.uitl;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TUriParse {
    // FileProvider has no public way back from a Uri to its file, so the converted ones are remembered.
    private static final Map<Uri, File> providerFiles = new ConcurrentHashMap<>();

    public static Uri convertFileUriToFileProviderUri(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        File file = new File(uri.getPath());
        Uri providerUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        providerFiles.put(providerUri, file);
        return providerUri;
    }

    public static String parseOwnUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = providerFiles.get(uri);
        return file != null ? file.getAbsolutePath() : uri.getPath();
    }
}
