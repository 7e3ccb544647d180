// Stand-in for the QiYu ui kit's picked photo: its paths, orientation in degrees and checked state.
package com.qiyukf.nim.uikit.common.media.picker.model;

public class PickerImage {

    private String imagePath;
    private String thumbPath;
    private int orientation;
    private boolean isChecked;

    public PickerImage(String imagePath, String thumbPath, int orientation) {
        this.imagePath = imagePath;
        this.thumbPath = thumbPath;
        this.orientation = orientation;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
