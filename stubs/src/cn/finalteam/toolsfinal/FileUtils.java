// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. makeFolders(File) makes the
// file's folder and tells whether it exists.
package cn.finalteam.toolsfinal;

import java.io.File;

public class FileUtils {
    public static boolean makeFolders(File file) {
        File folder = file.getParentFile();
        return folder == null || folder.exists() || folder.mkdirs();
    }
}
