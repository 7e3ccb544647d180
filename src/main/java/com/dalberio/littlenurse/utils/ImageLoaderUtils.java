/*
 * Loads an image URL into an ImageView through Glide, with a placeholder, an error drawable and no
 * disk cache. URLs that start with one fixed remote prefix are first pointed at the app's packaged
 * assets folder instead. URLs ending in "gif" are decoded as animated GIFs.
 */
package com.dalberio.littlenurse.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalberio.littlenurse.app.AppContext;

public class ImageLoaderUtils {
    /**
     * 加载图片
     *
     * @param url        url地址
     * @param errorResId 错误的图片
     * @param imageView  加载图片的imageview
     */
    public static void loadImage(String url, int placeResId, int errorResId, ImageView imageView) {
        if (imageView != null) {
            // Every occurrence of the prefix is removed, so the rest of the URL becomes a path
            // under the assets folder.
            if (url.startsWith("http://assets.example/app/")) {
                url = "file:///android_asset/weex/" + url.replaceAll("http://assets.example/app/", "");
            }
            // The extension is the text after the last dot, and the match is case-sensitive. For
            // example, "a/b.gif" gives "gif", while "a/b.GIF" or a URL with no dot takes the
            // static branch.
            String imgPostfixName = url.substring(url.lastIndexOf(".") + 1);
            if (TextUtils.equals("gif", imgPostfixName)) {
                RequestOptions options = new RequestOptions()
                        .placeholder(placeResId)
                        .error(errorResId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(AppContext.getAppContext()).asGif().load(url).apply(options).into(imageView);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(placeResId)
                        .error(errorResId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate();
                Glide.with(AppContext.getAppContext()).load(url).apply(options).into(imageView);
            }
        }
    }


}
