// Stand-in for the Taobao trade SDK's open types.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
