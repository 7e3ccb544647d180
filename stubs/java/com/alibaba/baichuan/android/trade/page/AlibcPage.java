// Stand-in for the Taobao trade SDK's page by url.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {

    private final String mUrl;

    public AlibcPage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
