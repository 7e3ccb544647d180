// Stand-in for the Taobao trade SDK's show options (open type, client type).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private OpenType mOpenType;
    private boolean mNeedPush;
    private String mClientType;

    public AlibcShowParams(OpenType openType, boolean needPush) {
        mOpenType = openType;
        mNeedPush = needPush;
    }

    public void setClientType(String clientType) {
        mClientType = clientType;
    }
}
