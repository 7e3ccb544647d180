// Stand-in for the Taobao trade SDK's result of a page jump.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
