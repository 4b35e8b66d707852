// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the download file could not be written.
package com.yolanda.nohttp.error;

public class StorageReadWriteError extends Exception {
    public StorageReadWriteError(String message) {
        super(message);
    }
}
