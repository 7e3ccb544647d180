// Stand-in for the Taobao trade SDK's affiliate (taoke) params.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    private String mPid;
    private String mUnionId;
    private String mSubPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        mPid = pid;
        mUnionId = unionId;
        mSubPid = subPid;
    }
}
