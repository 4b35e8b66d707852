// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: a file sent as one part of a multipart
// upload (see URLConnectionNetworkExecutor).
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {
    final File mFile;

    public FileBinary(File file) {
        mFile = file;
    }
}
