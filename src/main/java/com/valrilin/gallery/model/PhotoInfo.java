package com.valrilin.gallery.model;

import java.io.Serializable;

/**
 * One picked or taken photo: a random id and the path of its file.
 */
public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
