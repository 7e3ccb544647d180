// Stand-in for PictureSelector's media item (the served picker is AndroidX): a picked file's path.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
