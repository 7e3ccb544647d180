// Stand-in for the QiYu ui kit's image picker screen: only its selection callback, which the screen
// holding the photo grid implements.
package com.qiyukf.nim.uikit.common.media.picker.fragment;

import com.qiyukf.nim.uikit.common.media.picker.model.PickerImage;

public class PickerImageFragment {

    public interface PhotoSelectListener {
        void onPhotoSelectClick(PickerImage photo);
    }
}
