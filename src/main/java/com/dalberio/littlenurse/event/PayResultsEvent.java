/*
 * Carries a payment outcome over EventBus as a type and a success flag; PayHelper.payResults acts
 * on it only when the type equals "wechat".
 */
package com.dalberio.littlenurse.event;

public class PayResultsEvent {

    /**
     * payType 支付类型
     * payResults 支付结果
     */
    private String payType;
    /**
     * True means the payment succeeded; PayHelper maps true to code 0 and false to code 2000.
     */
    private boolean payResults;

    public PayResultsEvent(String payType, boolean payResults) {
        this.payType = payType;
        this.payResults = payResults;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean getPayResults() {
        return payResults;
    }

    public void setPayResults(boolean payResults) {
        this.payResults = payResults;
    }
}
