/*
 * Keeps only the resultStatus entry of the raw result map. A null map or a missing key leaves it
 * null, and other entries are dropped.
 */
package com.dalberio.base.module.pay;

import java.util.Map;

/**
 * 支付宝 payV2 的结果，resultStatus 为 9000 代表支付成功
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
