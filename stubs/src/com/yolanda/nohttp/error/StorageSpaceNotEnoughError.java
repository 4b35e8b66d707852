// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the download does not fit in the free space.
package com.yolanda.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {
    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
