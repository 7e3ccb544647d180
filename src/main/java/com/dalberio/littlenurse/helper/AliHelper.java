/*
 * Opens a Baichuan trade page for a given url natively in the current activity and reports the
 * outcome to a HelperListener as a success or error result map. The input map must hold url and
 * linkKey, and pid is optional. When pid is present, taoke parameters carrying it are passed along
 * with the page.
 */
package com.dalberio.littlenurse.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;

import java.util.Map;

/**
 * 阿里百川跳转辅助类
 */
public class AliHelper {

    AlibcShowParams alibcShowParams;
    AlibcTaokeParams alibcTaokeParams; //淘客配置

    /**
     * 阿里百川处理方法
     */
    public void jumpURI(Map<String, Object> param, HelperListener helperListener) {
        // When url or linkKey is missing, the method returns without calling the listener, so the
        // caller gets no result in that case.
        if (param != null && param.get("url") != null && param.get("linkKey") != null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            String url = (String) param.get("url");
            String linkKey = (String) param.get("linkKey");
            alibcShowParams = new AlibcShowParams(OpenType.Native, false);
            alibcShowParams.setClientType(linkKey);
            // A null or empty pid becomes "", and then no new taoke parameters are built.
            String pid = TextUtils.isEmpty((CharSequence) param.get("pid")) ? "":(String) param.get("pid");
            if (!TextUtils.isEmpty(pid)){
                alibcTaokeParams = new AlibcTaokeParams(pid, null, null);
            }
            AlibcTrade.show(activity, new AlibcPage(url), alibcShowParams, alibcTaokeParams, null,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                            helperListener.onResults(WXResultsUtils.success("跳转成功"), null);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The error text includes the SDK's code and message so the page can
                            // show why the jump failed.
                            helperListener.onResults(WXResultsUtils.error("跳转失败，错误码：" + code + " 错误信息：" + msg), null);
                        }
                    });
        }
    }
}
