package com.dalberio.littlenurse.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalberio.base.utils.ThreadUtils;
import com.dalberio.base.utils.permissions.Permission;
import com.dalberio.base.utils.permissions.PermissionsResult;
import com.dalberio.base.utils.permissions.ResultCallBack;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.utils.ImageBase64Utils;
import com.dalberio.littlenurse.utils.ImageLoaderUtils;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.IOException;
import java.io.InputStream;

public class WXImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView image,
                         WXImageQuality quality, WXImageStrategy strategy) {

        // A null URL leaves the view as it is. Prefixes are tested in order, so a URL matching
        // none of them falls through to the loader at the end.
        if (url == null) return;
        if (url.startsWith("data:")) {
            Bitmap bitmap = ImageBase64Utils.stringToBitmap(url);
            if (bitmap != null) {
                // A bitmap that fails to decode leaves the previous image in place.
                image.setImageBitmap(bitmap);
            }
        } else if (url.startsWith("/./assets/")) {
            // 应用自带的 assets 图片
            Bitmap bitmap = getImageFromAssetsFile(AppContext.getAppContext(), url.substring("/./assets/".length()));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        } else if (url.startsWith("android:///")) {
            loadSDImage(url, image);
        }else{
            // Any remaining URL passes the broken-image drawable for both drawable arguments.
            ImageLoaderUtils.loadImage(url, R.drawable.ic_broken_image_black_48dp, R.drawable.ic_broken_image_black_48dp, image);
        }
    }

    private void loadSDImage(final String url, final ImageView image){
        Permission.getInstance(AppContext.getAppContext())
                .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .results(new ResultCallBack() {
                    @Override
                    public void result(PermissionsResult permissionsResult) {
                        // When permission is denied nothing is loaded and the view keeps its
                        // current image.
                        if (permissionsResult.isGranted()) {
                            ThreadUtils.getInstance().getExecutorService().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // replaceAll removes every occurrence of the prefix, and
                                    // whatever remains is handed to decodeFile as the path.
                                    String filePath = url.replaceAll("android:///", "");
                                    final Bitmap bm = BitmapFactory.decodeFile(filePath);
                                    if (bm != null) {
                                        // Views may only be changed on the main thread, so the
                                        // decoded bitmap is posted there from the pool thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                image.setImageBitmap(bm);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        // The listener is released after every result, granted or not, so each
                        // loadSDImage call registers its own.
                        Permission.getInstance(AppContext.getAppContext()).unresults();
                    }
                });

    }

    /**
     * Returns null when the asset cannot be opened or its bytes are not a decodable image.
     */
    private Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream inputStream = am.open(fileName);
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
}
