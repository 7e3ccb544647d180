/*
 * Opens native screens for page scripts. scan starts the QR capture activity and returns the
 * decoded text. picker asks for storage permission and then opens the picture selector, returning
 * file paths. Both start activities from the application context, so FLAG_ACTIVITY_NEW_TASK is
 * added. Results come back through a listener set on CaptureActivity or on the picker intent, and
 * reach the page as maps with code, msg and data.
 */
package com.dalberio.littlenurse.module;

import android.Manifest;
import android.content.Intent;

import com.dalberio.base.module.media.picture.PictureSelectActivity;
import com.dalberio.base.module.media.picture.PictureSelectIntent;
import com.dalberio.base.module.qrcode.CaptureActivity;
import com.dalberio.base.utils.MapUtils;
import com.dalberio.base.utils.permissions.Permission;
import com.dalberio.base.utils.permissions.PermissionsResult;
import com.dalberio.base.utils.permissions.ResultCallBack;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.module.callback.WXResultEnum;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:扫码
 */
public class WXCameraModule extends WXModule {

    @JSMethod
    public void scan(final JSCallback callback) {
        Intent intent = new Intent();
        intent.setClass(AppContext.getAppContext(), CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
        // The scan listener is installed with a static setter on CaptureActivity rather than
        // carried in the intent.
        CaptureActivity.setCallBack(new CaptureActivity.CallBack() {
            @Override
            public void result(String results) {
                // The map is built by hand from the success code and message, with the scanned
                // text as data.
                WXResultEnum result = WXResultEnum.success;
                Map<String, Object> res = new HashMap<>();
                res.put("code", result.getCode());
                res.put("msg", result.getMsg());
                res.put("data", results);
                callback.invoke(res);
            }
        });
    }

    @JSMethod
    public void picker(final Map<String, Object> params, final JSCallback callback) {
        // When no callback is passed, nothing happens: no permission is requested and no picker
        // opens.
        if (callback != null) {
            Permission.getInstance(AppContext.getAppContext())
                    .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .results(new ResultCallBack() {
                        @Override
                        public void result(PermissionsResult results) {
                            // The results listener can see answers for other permissions; only the
                            // storage permission result opens the picker or reports a denial.
                            if (results.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && results.isGranted()) {
                                PictureSelectIntent intent = new PictureSelectIntent(AppContext.getAppContext());
                                intent.setClass(AppContext.getAppContext(), PictureSelectActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // showCamera and count from the page map set the camera option and
                                // the maximum number of pictures selected.
                                intent.setCamera(MapUtils.getBoolean(params, "showCamera"));
                                intent.setMaxCount(MapUtils.getInt(params, "count"));
                                intent.setSelectLintener(new PictureSelectActivity.SelectLintener() {
                                    @Override
                                    public void onSelect(List<LocalMedia> selectList, PictureSelectActivity activity) {
                                        // A null or empty selection is still reported as success,
                                        // with null data.
                                        if (selectList == null || selectList.size() == 0) {
                                            callback.invoke(WXResultsUtils.success(null));
                                        } else {
                                            List<String> files = new ArrayList<>();
                                            for (int i = 0; i < selectList.size(); i++) {
                                                files.add("android:///" + selectList.get(i).getPath());
                                            }
                                            callback.invoke(WXResultsUtils.success(files));
                                        }
                                    }
                                });
                                AppContext.getAppContext().startActivity(intent);
                            } else if (results.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // A denied storage permission is answered with code 2000.
                                callback.invoke(WXResultsUtils.other(2000, "应用没有读取权限"));
                            }
                            // The results listener is removed after each answer, so the shared
                            // Permission instance doesn't keep this picker's callback.
                            Permission.getInstance(AppContext.getAppContext()).unresults();
                        }
                    });
        }
    }
}
