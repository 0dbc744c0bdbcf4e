// Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: a picked image.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    /** A readable file holding the image. */
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
