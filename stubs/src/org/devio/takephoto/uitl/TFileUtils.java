// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: file helpers.
package org.devio.takephoto.uitl;

import java.io.File;

public class TFileUtils {
    public static void delete(String path) {
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
        }
    }
}
