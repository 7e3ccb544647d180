// Stand-in for the QiYu ui kit's image helper: loads through the loader given to Unicorn.init.
package com.qiyukf.nim.uikit;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class ImageLoaderHelper {

    public static void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
        UnicornImageLoader loader = Unicorn.getImageLoader();
        if (loader == null) {
            listener.onLoadFailed(new IllegalStateException("Unicorn not initialized"));
            return;
        }
        loader.loadImage(uri, width, height, listener);
    }
}
