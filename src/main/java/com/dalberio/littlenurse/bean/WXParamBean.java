/*
 * Serializable holder of page parameters, read as the "param" intent extra by WXPageActivity.
 */
package com.dalberio.littlenurse.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面参数
 */
public class WXParamBean implements Serializable {

    private HashMap<String, Object> param;

    public WXParamBean(Map<String, Object> param) {
        // Copies into a HashMap, which is Serializable; a null map stays null. The values must
        // also be serializable when the bean is written.
        this.param = param == null ? null : new HashMap<>(param);
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
